package com.velrinix.wrieless.advertisenment.api.service.callback;

import com.velrinix.wrieless.advertisenment.api.service.biz.AdQueryCallback;

/**
 * Stand-in for the ad SDK's mtop listener (ads are not rebuilt): hands a request's failure to the
 * query's callback.
 */
public class AdsMtopIRemoteListener {

    private final AdQueryCallback mCallback;

    public AdsMtopIRemoteListener(AdQueryCallback callback) {
        mCallback = callback;
    }

    public void onError(int api, int errCode, String errMsg) {
        if (mCallback != null) {
            mCallback.onFail(api, errCode, errMsg);
        }
    }
}
