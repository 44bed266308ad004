package com.velrinix.wrieless.advertisenment.api.service.db;

import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;
import com.velrinix.wrieless.advertisenment.api.response.model.StationAdsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's ad cache database (ads are not rebuilt): no ad server ever answers, so
 * no ad is cached; a position's query finds none and a clear has nothing to remove.
 */
@SuppressWarnings("rawtypes")
public final class DBHelper {

    private DBHelper() {
    }

    public static List<BaseAdsBean> getAdFromDBByPitId(long pitId, Class cls) {
        return new ArrayList<BaseAdsBean>();
    }

    public static StationAdsBean getStationFromDB(long boothId, long pitId, Class cls, boolean cacheFlag) {
        return null;
    }

    public static void deleteAdsTable(Class cls) {
    }
}
