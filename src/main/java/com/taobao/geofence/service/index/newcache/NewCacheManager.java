/*
 * Stores fence codes on disk through the AVFS file cache of the "passivelocation" module. Each key
 * is a geohash prefix and each value is one string of fence codes joined by ";". Lookups follow
 * the same prefix scheme as the in-memory index: trim the input to eight characters, read every
 * prefix key from its length down to five, split the stored strings into lists, log them and merge
 * them. Each write re-runs init and then appends the new code to the stored string.
 */
package com.taobao.geofence.service.index.newcache;

import android.text.TextUtils;

import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheConfig;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import com.taobao.geofence.service.index.AbstractFenceIndex;
import com.taobao.geofence.service.index.FenceIndex;
import com.taobao.geofence.util.FenceUtil;
import com.taobao.passivelocation.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NewCacheManager extends AbstractFenceIndex implements FenceIndex {

    private volatile boolean   isInit                        = false;

    private AVFSCache          mCache;

    /**
     * Storage kind value 1, as against MEM_STORAGE = 0 in LocalMemory.
     */
    public final static int    DISK_STORAGE                  = 1;

    public boolean init() {

        AVFSCacheConfig config = new AVFSCacheConfig();
        // 2 * 1024 * 1024 = 2,097,152 bytes is the size cap applied to the module cache.
        config.limitSize = 2 * 1024 * 1024;// 2MB
        mCache = AVFSCacheManager.getInstance().cacheForModule("passivelocation");
        mCache.moduleConfig(config);

        return true;
    }

    public void clear() {
        // Removes the module cache through the manager. mCache still points at the old object
        // until init runs again, which setFenceCache does on every write.
        AVFSCacheManager.getInstance().removeCacheForModule("passivelocation");
    }

    /**
     * Returns the raw stored string, still joined by semicolons, or null when init has never run.
     */
    private String getFenceIdInner(String geoHashCode) {
        String fenceCode = null;

        if (mCache != null) {
            fenceCode = (String) mCache.getFileCache().objectForKey(geoHashCode);
        }

        return fenceCode;
    }

    private List<String> getSingleFenceId(String geoHashCode) {
        List<String> fenceList = null;

        if (mCache != null) {
            String fenceCode = (String) mCache.getFileCache().objectForKey(geoHashCode);
            // An empty or missing value yields null rather than an empty list. A stored value
            // "F1;F2" becomes the list [F1, F2].
            if (!TextUtils.isEmpty(fenceCode)) {
                String[] fenceCodeList = fenceCode.split(";");
                fenceList = toList(fenceCodeList);
            }
        }

        return fenceList;
    }

    public List<String> getFenceId(String geohash) {
        List<String> fenceCodeList = null;

        if (TextUtils.isEmpty(geohash)) {
            return fenceCodeList;
        }

        if (geohash.length() > 8) {
            geohash = geohash.substring(0, 8);
        }

        //1.优先查找8位的Geohash
        if (geohash.length() == 8) {
            String sixGeoHash = geohash.substring(0, 6);
            List<String> sixPlaceList = getSingleFenceId(sixGeoHash);
            String sevenGeoHash = geohash.substring(0, 7);
            List<String> sevenPlaceList = getSingleFenceId(sevenGeoHash);
            List<String> eightPlaceList = getSingleFenceId(geohash);
            String fiveGeoHash = geohash.substring(0, 5);
            List<String> fivePlaceList = getSingleFenceId(fiveGeoHash);

            //记录查询详情
            Log.w("lbs_sdk.fence_NewCacheManager", printFindGeohashFenceList(fivePlaceList, sixPlaceList, sevenPlaceList, eightPlaceList, geohash));
            //返回值
            fenceCodeList = FenceUtil.merge(sixPlaceList, sevenPlaceList, eightPlaceList, fivePlaceList);
            return fenceCodeList;

        }

        //2.根据上报的GeoHash位数的围栏做处理
        List<String> fiveList = null;
        List<String> sevenList = null;
        List<String> sixList = null;
        // Each block shortens geohash so that the next shorter prefix is read. Input of fewer than
        // five characters reads nothing and merges nulls.
        if (geohash.length() == 7) {
            sevenList = getSingleFenceId(geohash);
            geohash = geohash.substring(0, 6);
        }
        if (geohash.length() == 6) {
            sixList = getSingleFenceId(geohash);
            geohash = geohash.substring(0, 5);
        }
        if (geohash.length() == 5) {
            fiveList = getSingleFenceId(geohash);
        }

        //记录查询详情
        Log.w("lbs_sdk.fence_NewCacheManager", printFindGeohashFenceList(fiveList, sixList, sevenList, null, geohash));

        //返回值
        fenceCodeList = FenceUtil.merge(sixList, sevenList, fiveList);
        return fenceCodeList;
    }

    public void setFenceCache(String geoHashCode, String fenceCode) {

        // init always returns true, so every write re-fetches and reconfigures the module cache
        // before it runs.
        if (init()) {
            // The old value must be read before writing, because the new value is built from it.
            // Old "F1" plus code "F2" becomes "F1;F2". Adding "F1" again gives "F1;F1", since
            // duplicates are not checked.
            String oldFenceCodeList = this.getFenceIdInner(geoHashCode);
            String newFenceCodeList = null;
            if (TextUtils.isEmpty(oldFenceCodeList)) {
                newFenceCodeList = fenceCode;
            } else {
                newFenceCodeList = oldFenceCodeList + ";" + fenceCode;
            }
            if (mCache != null) {
                mCache.getFileCache().setObjectForKey(geoHashCode, newFenceCodeList);
            }
        }
    }

    private List<String> toList(String[] array) {
        if (array == null || array.length == 0) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        for (String str : array) {
            list.add(str);
        }

        return list;
    }

    public void initCache(Set<String> set) {

        this.setGeohashCache(set);
    }

    public void setFenceCache(Set<String> set, String fenceCode) {

        if (set == null || set.isEmpty()) {
            return;
        }
        // Each geohash costs a separate read and write on the file cache.
        for (String geohash : set) {
            this.setFenceCache(geohash, fenceCode);
        }

    }

}
