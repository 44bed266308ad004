/*
 * Tracks one load through its RequestContext and url. After setDone(true) drops the context,
 * cancel does nothing and isDownloading reports false.
 */
package com.taobao.phenix.intf;

import com.taobao.rxm.request.RequestContext;

public class PhenixTicket implements IPhenixTicket {
    protected String url = "";
    boolean done = false;
    private RequestContext mRequestContext;

    public PhenixTicket(RequestContext requestContext) {
        mRequestContext = requestContext;
    }

    public void setUrl(String u) {
        this.url = u;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
        if (done) {
            this.mRequestContext = null;
        }
    }

    @Override
    public boolean theSame(String url) {
        // Case is ignored, so urls that differ only in letter case count as the same.
        return this.url.compareToIgnoreCase(url) == 0;
    }

    public void setRequestContext(RequestContext requestContext) {
        mRequestContext = requestContext;
    }

    public boolean isDownloading() {
        // False once the context is released or its multiplexed request was cancelled.
        return mRequestContext != null && !mRequestContext.isCancelledInMultiplex();
    }

    @Override
    public boolean cancel() {
        if (mRequestContext != null) {
            mRequestContext.cancel();
        }
        return false;
    }
}
