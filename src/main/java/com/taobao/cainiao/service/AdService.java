package com.taobao.cainiao.service;

import java.util.List;

/**
 * The logistics pages' ad positions: the ads of a position as cached now, and later updates
 * through the listener. Looked up in ServiceManager under this name; with none registered the
 * pages show no ads.
 */
public interface AdService {

    <T> List<T> requestAds(long pitId, AdInfoListener<T> listener);

    interface AdInfoListener<T> {
        void onAdUpdate(List<T> ads);

        void onAdUpdateFailed(int module, int eventCode, String message);
    }
}
