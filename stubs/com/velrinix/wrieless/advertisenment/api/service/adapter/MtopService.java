package com.velrinix.wrieless.advertisenment.api.service.adapter;

import com.velrinix.wrieless.advertisenment.api.service.callback.AdsMtopCallbackAdapter;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Stand-in for the ad SDK's request adapter (ads are not rebuilt): a host that sends the SDK's
 * mtop requests itself and answers through the callback.
 */
@SuppressWarnings("rawtypes")
public interface MtopService {

    void sendRequest(IMTOPDataObject request, int api, Class responseClass, AdsMtopCallbackAdapter callback);
}
