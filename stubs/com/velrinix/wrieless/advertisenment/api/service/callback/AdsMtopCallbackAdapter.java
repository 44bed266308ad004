package com.velrinix.wrieless.advertisenment.api.service.callback;

import com.velrinix.wrieless.advertisenment.api.service.biz.AdQueryCallback;

/**
 * Stand-in for the ad SDK's callback for a host's request adapter (ads are not rebuilt): hands a request's failure to the
 * query's callback.
 */
public class AdsMtopCallbackAdapter {

    private final AdQueryCallback mCallback;

    public AdsMtopCallbackAdapter(AdQueryCallback callback) {
        mCallback = callback;
    }

    public void onError(int api, int errCode, String errMsg) {
        if (mCallback != null) {
            mCallback.onFail(api, errCode, errMsg);
        }
    }
}
