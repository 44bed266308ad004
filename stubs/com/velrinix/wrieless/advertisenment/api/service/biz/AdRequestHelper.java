package com.velrinix.wrieless.advertisenment.api.service.biz;

import com.velrinix.wrieless.advertisenment.api.request.model.AdRequest;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoJsonListener;
import com.velrinix.wrieless.advertisenment.api.service.util.AdLog;

/**
 * Stand-in for the ad SDK's request checks (ads are not rebuilt): a query needs a request with a
 * position and a listener to answer; a refused one tells its listener why.
 */
public final class AdRequestHelper {

    /** the SDK's error of a request without a position or listener */
    public static final int ERROR_PARAM = -2;

    private AdRequestHelper() {
    }

    public static boolean checkRequest(AdRequest request, AdQueryCallback callback) {
        if (request == null || request.pit <= 0) {
            if (callback != null) {
                callback.onFail(0, ERROR_PARAM, "no pit");
            }
            return false;
        }
        return true;
    }

    public static boolean checkJsonRequest(AdRequest request, AdQueryCallback callback) {
        return checkRequest(request, callback);
    }

    public static boolean checkPitRequest(AdQueryCallback callback) {
        return callback != null && callback.hasListener();
    }

    public static void logError(Exception e, AdQueryCallback callback) {
        AdLog.error("", e.getMessage(), e);
        if (callback != null) {
            callback.onFail(0, ERROR_PARAM, e.getMessage());
        }
    }

    public static void logError(Exception e, GetAdInfoJsonListener listener) {
        AdLog.error("", e.getMessage(), e);
        if (listener != null) {
            listener.onFail(0, ERROR_PARAM, e.getMessage());
        }
    }
}
