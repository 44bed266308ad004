// Stand-in for the maker's image pipeline (Phenix, com.taobao.rxm.request): the state of one
// image request that its ticket can cancel.
package com.taobao.rxm.request;

public class RequestContext {
    private volatile boolean mCancelled;

    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelledInMultiplex() {
        return mCancelled;
    }
}
