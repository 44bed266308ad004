package com.taobao.cainiao.logistic.ui.view.manager;

import com.taobao.milavan.logistic.response.model.LdAdsCommonEntity;

import java.util.List;

/**
 * Picks the ad of one place on the detail page out of a package's ads (ADS_SERVICE_V2).
 */
public final class AdsEntityManager {

    private AdsEntityManager() {
    }

    /** the first ad of the list whose key is the given one; null when there is none */
    public static LdAdsCommonEntity parseAdsEntity(List<LdAdsCommonEntity> ads, String key) {
        if (ads == null || key == null) {
            return null;
        }
        for (LdAdsCommonEntity ad : ads) {
            if (ad != null && key.equals(ad.key)) {
                return ad;
            }
        }
        return null;
    }

    /** the same as {@link #parseAdsEntity} */
    public static LdAdsCommonEntity findEntity(List<LdAdsCommonEntity> ads, String key) {
        return parseAdsEntity(ads, key);
    }
}
