package com.velrinix.wrieless.advertisenment.api.service.listener;

/**
 * Stand-in for the ad SDK's station ad listener (ads are not rebuilt): the ad of a station's
 * booth, or the failure.
 */
public interface GetStationAdInfoListener<T> {

    void notifyAdUpdate(T data);

    void onFail(int errId, int errCode, String errMsg);
}
