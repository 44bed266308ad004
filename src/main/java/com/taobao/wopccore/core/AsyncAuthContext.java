package com.taobao.wopccore.core;

/**
 * A checked call whose answer comes later: the check ends in callSuccess or callFailure.
 */
public abstract class AsyncAuthContext extends BaseAuthContext {
    public abstract void callSuccess(BaseAuthContext authContext);

    public abstract void callFailure(String errorCode, String errorMsg);
}
