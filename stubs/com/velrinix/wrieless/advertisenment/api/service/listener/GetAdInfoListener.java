package com.velrinix.wrieless.advertisenment.api.service.listener;

import java.util.List;

/**
 * Stand-in for the ad SDK's answer listener (the ad service is not rebuilt): the ads of a position,
 * or the failure.
 */
public interface GetAdInfoListener<T> {

    void notifyAdUpdate(List<T> data);

    void onFail(int errId, int errCode, String errMsg);
}
