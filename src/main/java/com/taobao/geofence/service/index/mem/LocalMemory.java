/*
 * Holds fence codes in four in-memory maps keyed by geohash prefixes of length five to eight. A
 * lookup collects the fences stored under every prefix of the given geohash, from its own length
 * down to five characters. setFenceCache routes each geohash to the map that matches its length.
 * getFenceId trims the input to eight characters, queries each matching prefix map, logs what it
 * found and merges the lists through FenceUtil.merge. clear resets all four maps after calling the
 * base class clearAll.
 */
package com.taobao.geofence.service.index.mem;

import android.text.TextUtils;

import com.taobao.geofence.service.index.AbstractFenceIndex;
import com.taobao.geofence.service.index.FenceIndex;
import com.taobao.geofence.util.FenceUtil;
import com.taobao.passivelocation.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LocalMemory extends AbstractFenceIndex implements FenceIndex {

    /**
     * Storage kind value 0, as against DISK_STORAGE = 1 in NewCacheManager.
     */
    public final static int                  MEM_STORAGE                   = 0;

    private Map<String, List<String>>        fivePlaceGeometryFenceIndex   = new HashMap<String, List<String>>();                          // 保存五位GeoHash围栏

    private Map<String, List<String>>        sixPlaceGeometryFenceIndex    = new HashMap<String, List<String>>();                          // 保存六位GeoHash围栏

    private Map<String, List<String>>        sevenPlaceGeometryFenceIndex  = new HashMap<String, List<String>>();                          // 保存七位GeoHash围栏

    private Map<String, List<String>>        eightPlaceGeometryFenceIndex  = new HashMap<String, List<String>>();                          // 保存八位GeoHash围栏

    public boolean init() {
        return true;
    }

    public void clear() {
        clearAll();

        // Assigns fresh maps rather than clearing the old ones, so lists returned by earlier
        // lookups stay intact.
        this.fivePlaceGeometryFenceIndex = new HashMap<String, List<String>>();
        this.sixPlaceGeometryFenceIndex = new HashMap<String, List<String>>();
        this.sevenPlaceGeometryFenceIndex = new HashMap<String, List<String>>();
        this.eightPlaceGeometryFenceIndex = new HashMap<String, List<String>>();

    }

    public List<String> getFenceId(String geohash) {
        List<String> fenceCodeList = null;
        if (TextUtils.isEmpty(geohash)) {
            return fenceCodeList;
        }

        // Geohashes longer than eight characters are cut to eight, because no finer map exists; a
        // nine-character hash is looked up by its first eight.
        if (geohash.length() > 8) {
            geohash = geohash.substring(0, 8);
        }
        //1.优先查找8位的Geohash
        if (geohash.length() == 8) {
            // With eight characters, all four prefixes are queried: for "abcdefgh" the keys are
            // "abcde", "abcdef", "abcdefg" and "abcdefgh".
            String sixGeoHash = geohash.substring(0, 6);
            List<String> sixPlaceList = sixPlaceGeometryFenceIndex.get(sixGeoHash);
            String sevenGeoHash = geohash.substring(0, 7);
            List<String> sevenPlaceList = sevenPlaceGeometryFenceIndex.get(sevenGeoHash);
            List<String> eightPlaceList = eightPlaceGeometryFenceIndex.get(geohash);
            String fiveGeoHash = geohash.substring(0, 5);
            List<String> fivePlaceList = fivePlaceGeometryFenceIndex.get(fiveGeoHash);

            //记录查询详情
            Log.w("lbs_sdk.fence_LocalMemory", printFindGeohashFenceList(fivePlaceList, sixPlaceList, sevenPlaceList, eightPlaceList, geohash));
            fenceCodeList = FenceUtil.merge(sixPlaceList, sevenPlaceList, eightPlaceList, fivePlaceList);
            return fenceCodeList;
        }

        //2.根据上报的GeoHash位数的围栏做处理
        List<String> fiveList = null;
        List<String> sevenList = null;
        List<String> sixList = null;
        // Each block shortens geohash by one character so that the next block runs. A
        // seven-character "abcdefg" reads "abcdefg", then "abcdef", then "abcde". Input shorter
        // than five characters matches no block, so merge receives only nulls. The geohash logged
        // below is already cut to its five-character prefix.
        if (geohash.length() == 7) {
            sevenList = sevenPlaceGeometryFenceIndex.get(geohash);
            geohash = geohash.substring(0, 6);
        }
        if (geohash.length() == 6) {
            sixList = sixPlaceGeometryFenceIndex.get(geohash);
            geohash = geohash.substring(0, 5);
        }
        if (geohash.length() == 5) {
            fiveList = fivePlaceGeometryFenceIndex.get(geohash);
        }

        //记录查询详情
        Log.w("lbs_sdk.fence_LocalMemory", printFindGeohashFenceList(fiveList, sixList, sevenList, null, geohash));

        //返回值
        fenceCodeList = FenceUtil.merge(sixList, sevenList, fiveList);
        return fenceCodeList;
    }

    /**
     * Only lengths five to eight are stored. Codes of any other length, including the empty
     * string, are dropped without notice.
     */
    public void setFenceCache(String geoHashCode, String fenceCode) {
        if (geoHashCode.length() == 6) {
            FenceUtil.setComonCache(fenceCode, sixPlaceGeometryFenceIndex, geoHashCode);
        } else if (geoHashCode.length() == 7) {
            FenceUtil.setComonCache(fenceCode, sevenPlaceGeometryFenceIndex, geoHashCode);
        } else if (geoHashCode.length() == 8) {
            FenceUtil.setComonCache(fenceCode, eightPlaceGeometryFenceIndex, geoHashCode);
        } else if (geoHashCode.length() == 5) {
            FenceUtil.setComonCache(fenceCode, fivePlaceGeometryFenceIndex, geoHashCode);
        }
    }

    public void initCache(Set<String> set) {

        this.setGeohashCache(set);
    }

    public void setFenceCache(Set<String> set, String fenceCode) {

        if (set == null || set.isEmpty()) {
            return;
        }
        // Entries are not checked for emptiness here; the length test in setFenceCache(String,
        // String) filters them instead.
        for (String geohash : set) {
            this.setFenceCache(geohash, fenceCode);
        }
    }
}
