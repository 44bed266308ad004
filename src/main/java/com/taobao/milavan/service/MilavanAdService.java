package com.taobao.milavan.service;

import com.taobao.cainiao.service.AdvertisementService;

import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoListener;

import java.util.List;

/**
 * The name the card fragment uses for {@link AdvertisementService}, with the rating card's ad
 * (shown in its finish dialog).
 */
public interface MilavanAdService extends AdvertisementService {

    <T> void requestAd(AdInfoListener<T> listener);

    /** asks the ads of a page's scene (from its first, index 0), for the package's ad condition */
    void queryAdsByScene(long scene, String pageName, int index, String condition);

    /** the page that asked for ads is left */
    void onBack();

    /** the ad SDK's ads of a pit (getAdInfo, under the end card's name) */
    default <T> List<T> getEndCardAds(long pitId, String adType, long timestamp, String extra, GetAdInfoListener<T> listener) {
        return getAdInfo(pitId, adType, timestamp, extra, listener);
    }

    /** the ads of a pit at hand now; the listener gets them when they come */
    <T> List<T> getAllPackageAds(long pitId, AdInfoListener<T> listener);

    /** getAllPackageAds under the prediction card's name */
    default <T> List<T> getLdAdsInfo(long pitId, AdInfoListener<T> listener) {
        return getAllPackageAds(pitId, listener);
    }

    interface AdInfoListener<T> {
        default void onSuccess(List<T> list) {
            notifyAdUpdate(list);
        }

        /** onSuccess under the card layouts' name */
        default void notifyAdUpdate(List<T> list) {
            onAdUpdate(list);
        }

        /** onSuccess under the prediction card's name */
        default void onAdUpdate(List<T> list) {
        }

        void onFail(int status, int code, String reason);
    }
}
