package com.taobao.milavan.service;

import com.taobao.cainiao.service.AdvertisementService;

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

    interface AdInfoListener<T> {
        void onSuccess(List<T> list);

        void onFail(int status, int code, String reason);
    }
}
