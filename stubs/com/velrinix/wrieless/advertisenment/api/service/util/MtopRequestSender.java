package com.velrinix.wrieless.advertisenment.api.service.util;

import com.velrinix.wrieless.advertisenment.api.request.model.AdRequest;
import com.velrinix.wrieless.advertisenment.api.service.callback.AdsMtopIRemoteListener;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Stand-in for the ad SDK's request sender (ads are not rebuilt): there is no ad server, so every
 * request answers its listener with a failure, as the SDK does offline.
 */
@SuppressWarnings("rawtypes")
public final class MtopRequestSender {

    /** the SDK's error of a request that reached no server */
    public static final int ERROR_NO_NETWORK = -1;

    private MtopRequestSender() {
    }

    public static <T extends IMTOPDataObject> T fillRequest(AdRequest request, T mtopRequest) {
        return mtopRequest;
    }

    public static void send(String channelSrc, long pit, IMTOPDataObject request, int api, Class clazz,
                            AdsMtopIRemoteListener listener) {
        send(request, api, clazz, listener);
    }

    public static void send(IMTOPDataObject request, int api, Class clazz, AdsMtopIRemoteListener listener) {
        if (listener != null) {
            listener.onError(api, ERROR_NO_NETWORK, "no ad server");
        }
    }
}
