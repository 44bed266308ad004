package com.velrinix.wrieless.advertisenment.api.service.biz;

import com.velrinix.wrieless.advertisenment.api.service.db.table.AdUTArgs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad SDK's cache of pending queries and server time (ads are not rebuilt): the
 * callbacks by position, batch and booth; with no ad server the server time is the device's.
 */
public final class AdCacheManager {

    public static Map<Long, AdQueryCallback> adCallbacks;
    public static Map<String, AdQueryCallback> batchCallbacks;
    public static Map<Long, AdQueryCallback> stationCallbacks;

    private AdCacheManager() {
    }

    public static long getServerTime() {
        return System.currentTimeMillis();
    }

    public static long getRealServerTime() {
        return System.currentTimeMillis();
    }

    public static void removeUpdates(long[] pitIds) {
        if (adCallbacks != null && pitIds != null) {
            for (long pitId : pitIds) {
                adCallbacks.remove(pitId);
            }
        }
    }

    public static void removeBatchUpdates(long[][] pitIds) {
        if (batchCallbacks != null && pitIds != null) {
            for (long[] batch : pitIds) {
                batchCallbacks.remove(Arrays.toString(batch).replace("[", "").replace("]", "").replace(" ", ""));
            }
        }
    }

    public static String encodeJson(String json) {
        return json;
    }

    public static List<AdUTArgs> parseUtArgs(String utArgs) {
        List<AdUTArgs> list = new ArrayList<AdUTArgs>();
        list.add(new AdUTArgs(utArgs));
        return list;
    }

    public static List<AdUTArgs> parseUtArgs(List<String> utArgsList) {
        List<AdUTArgs> list = new ArrayList<AdUTArgs>();
        if (utArgsList != null) {
            for (String utArgs : utArgsList) {
                list.add(new AdUTArgs(utArgs));
            }
        }
        return list;
    }

    public static List<AdUTArgs> parseStationUtArgs(String utArgs) {
        return parseUtArgs(utArgs);
    }
}
