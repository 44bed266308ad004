package com.velrinix.wrieless.advertisenment.api.service.listener;

/**
 * Stand-in for the ad SDK's answer listener in JSON (ads are not rebuilt): the ads of a position
 * as JSON text, or the failure.
 */
public interface GetAdInfoJsonListener {

    void notifyAdUpdate(String json);

    void onFail(int errId, int errCode, String errMsg);
}
