/*
 * Builds per-type fence indexes from a list of fence records and answers lookups against them.
 * init stores every record by id in metaFenceCache, hands each geometry, Wi-Fi or iBeacon record's
 * data set to the index that FenceIndexFactory returns for its type, and sets the existence flags
 * that GatherControl reads to decide which collection to start. Lookups go to the same factory
 * index and map the returned ids back to records through metaFenceCache, so init must run before
 * lookups return anything. clearIndex drops the cache, the indexes, the collected iBeacon UUIDs
 * and all flags together.
 */
package com.taobao.geofence.service;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.taobao.geofence.offline.domain.FenceDataDO;
import com.taobao.geofence.service.index.AbstractFenceIndex;
import com.taobao.geofence.service.index.FenceIndexFactory;
import com.taobao.geofence.util.Constants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("DefaultLocale")
public class FenceIndexService
{
    /**
     * Holds every record passed to init, keyed by id. This includes records with no data or an
     * unindexed type, so idListTOObjectList can resolve any indexed id. When an id repeats, the
     * last record wins.
     */
    private Map<String, FenceDataDO> metaFenceCache = new HashMap<String, FenceDataDO>();
    /**
     * First fields of iBeacon entries, collected by parseUUID. GatherImpl passes this set as the
     * uuid feature when it starts or retunes beacon collection.
     */
    private Set<String> uuidList = new HashSet<String>();
    /**
     * Set only after init finishes its loop. It stays false if init returns early on an empty list
     * or throws midway.
     */
    private volatile boolean isInit = false;
    /**
     * Each existence flag is set only by a record of that type with non-empty data, and only
     * clearIndex resets it, so repeated init calls accumulate them.
     */
    private volatile boolean isExsitGeometryFence = false;
    private volatile boolean isExsitWifiFence = false;
    private volatile boolean isExsitIbeaconFence = false;
    private FenceIndexFactory fenceIndexFactory = null;

    public FenceIndexService()
    {
        fenceIndexFactory = FenceIndexFactory.getInstance();
    }

    /**
     * Adds to what is already stored instead of replacing it, so call clearIndex first to rebuild.
     * A null or empty list returns before fenceIndexFactory.init runs and leaves isInit unchanged.
     */
    public void init(List<FenceDataDO> fenceList)
    {
        if (fenceList == null || fenceList.isEmpty())
        {
            return;
        }
        fenceIndexFactory.init();
        long ti = System.currentTimeMillis();
        for (FenceDataDO o : fenceList)
        {
            Constants.FenceTypeEnum fenceType = Constants.FenceTypeEnum.getFenceTypeEnum(o.getType());
            // Stored before the data check, so a record with empty data can still be found by id
            // but is never indexed.
            metaFenceCache.put(o.getId(), o);
            if (o.getData() == null || o.getData().isEmpty())
            {
                continue;
            }
            if (fenceType == Constants.FenceTypeEnum.GEOMETRYFENCETYPE)
            {
                isExsitGeometryFence = true;
            }
            else if (fenceType == Constants.FenceTypeEnum.WIFIFENCETYPE)
            {
                isExsitWifiFence = true;
            }
            else if (fenceType == Constants.FenceTypeEnum.IBEACONTYPE)
            {
                // UUIDs are collected here because fenceInit later clears the record's data.
                parseUUID(o.getData());
                isExsitIbeaconFence = true;
            }
            else
            {
                // 其他类型（如基站围栏）不建索引
                continue;
            }
            // Reached only for the three indexed types with non-empty data.
            fenceInit(o);
        }
        long tii = System.currentTimeMillis() - ti;
        com.taobao.passivelocation.utils.Log.i("lbs_sdk.fence_FenceIndex", "[init] FenceIndexService init time=" + tii + ",count=" + fenceList.size());
        isInit = true;
    }

    /**
     * Moves the data set out of the record and into the type's index. Afterwards the record in
     * metaFenceCache has null data, so passing the same objects to init again skips them at the
     * empty-data check.
     */
    private void fenceInit(FenceDataDO fenceDataDO)
    {
        Set<String> fenceList = fenceDataDO.getData();
        if (fenceList == null || fenceList.isEmpty())
        {
            return;
        }
        fenceDataDO.setData(null);
        fenceIndexFactory.getFenceIndex(fenceDataDO.getType()).setFenceCache(fenceList, fenceDataDO.getId());
        fenceIndexFactory.getFenceIndex(fenceDataDO.getType()).initCache(fenceDataDO.getGeohash5());
    }

    /**
     * Keeps the first field of each entry that splits on '|' into exactly three parts and whose
     * first part is 36 characters long. For example, 'abc|1|2' is dropped for its length and 'x|1'
     * for its part count. String.split also drops trailing empty parts, so 'x|1|' yields two parts
     * and is dropped too.
     */
    private void parseUUID(Set<String> beaconList)
    {
        if (beaconList != null && !beaconList.isEmpty())
        {
            for (String str : beaconList)
            {
                String[] arrayIbeacon = str.split("\\|");
                if (arrayIbeacon.length == 3)
                {
                    if (arrayIbeacon[0].length() == 36)
                    {
                        uuidList.add(arrayIbeacon[0]);
                    }
                }
            }
        }
    }

    public boolean isInit()
    {
        return isInit;
    }

    public boolean isExsitGeometryFence()
    {
        return isExsitGeometryFence;
    }

    public boolean isExsitWifiFence()
    {
        return isExsitWifiFence;
    }

    public boolean isExsitIbeaconFence()
    {
        return isExsitIbeaconFence;
    }

    public void clearAll()
    {
        clearIndex();
    }

    /**
     * Replaces the cache and UUID set with new instances rather than emptying them. A caller still
     * holding the set from getUuidList keeps the old contents, while GatherImpl fetches the set
     * anew on each beacon call.
     */
    public void clearIndex()
    {
        metaFenceCache = new HashMap<String, FenceDataDO>();
        fenceIndexFactory.clear();
        uuidList = new HashSet<String>();
        isInit = false;
        isExsitGeometryFence = false;
        isExsitWifiFence = false;
        isExsitIbeaconFence = false;
    }

    /**
     * 根据geohash获取围栏对象
     * 
     * @param key 位置hash
     * @return 围栏对象List
     */
    public List<FenceDataDO> findFenceList(String key, Constants.FenceTypeEnum type)
    {
        // Returns null for an empty key or a null type. Null also comes back when the index
        // returns no ids, so callers must handle null rather than expect an empty list.
        if (TextUtils.isEmpty(key) || type == null)
        {
            com.taobao.passivelocation.utils.Log.w("lbs_sdk.fence_FenceIndex", "parma is null,key=" + key + ",type=" + type);
            return null;
        }
        if (type == Constants.FenceTypeEnum.GEOMETRYFENCETYPE)
        {
            // Geometry keys are cut to their first 8 characters, so the 9-character 'wx4g0bm6c' is
            // looked up as 'wx4g0bm6'. Shorter keys are used as given.
            if (key.length() > 8)
            {
                key = key.substring(0, 8);
            }
        }
        else if (type == Constants.FenceTypeEnum.WIFIFENCETYPE)
        {
            // Wi-Fi keys are trimmed and upper-cased, so ' ab:cd ' becomes 'AB:CD'. Other types,
            // such as iBeacon, pass through unchanged.
            key = key.trim().toUpperCase();
        }
        return idListTOObjectList(fenceIndexFactory.getFenceIndex(type).getFenceId(key));
    }

    /**
     * Returns null for a null or empty id list; otherwise returns a new list in id order. Ids
     * missing from metaFenceCache are skipped, so the result can then be empty but not null, and a
     * repeated id yields its record twice.
     */
    public List<FenceDataDO> idListTOObjectList(List<String> fenceIdList)
    {
        List<FenceDataDO> rtList = null;
        if (fenceIdList != null && !fenceIdList.isEmpty() && metaFenceCache != null)
        {
            rtList = new ArrayList<FenceDataDO>();
            for (String fenceid : fenceIdList)
            {
                FenceDataDO fenceDataDO = metaFenceCache.get(fenceid);
                if (fenceDataDO != null)
                {
                    rtList.add(fenceDataDO);
                }
            }
        }
        return rtList;
    }

    /**
     * @param baseList 当前位置的8位geohash
     */
    public boolean findFineFenceFirstLevel(Collection<String> baseList, Constants.FenceTypeEnum type)
    {
        // Forwards to the index for the given type. Unlike findFenceList, this and the following
        // lookups do not check type for null.
        return fenceIndexFactory.getFenceIndex(type).findFineFenceFirstLevel(baseList);
    }

    /**
     * @param curHashStr 最后一次成功查找围栏的geohash 如为自定义围栏 则为当前地址的geohash
     */
    public boolean findFineFenceCurrentLevel(String curHashStr, Constants.FenceTypeEnum type)
    {
        return fenceIndexFactory.getFenceIndex(type).findFineFenceCurrentLevel(curHashStr);
    }

    /**
     * @param baseList 当前位置的8位geohash所有的收尾up cache
     */
    public boolean findFenceFirstLevel(Collection<String> baseList, Constants.FenceTypeEnum type)
    {
        return fenceIndexFactory.getFenceIndex(type).findFenceFirstLevel(baseList);
    }

    /**
     * @param baseList 上次成功查找围栏geohash的所有的收尾up cache
     */
    public boolean findFenceSecondLevel(Collection<String> baseList, Constants.FenceTypeEnum type)
    {
        return fenceIndexFactory.getFenceIndex(type).findFenceSecondLevel(baseList);
    }

    /**
     * @param curHashStr 最后一次成功查找围栏的geohash 如为自定义围栏 则为当前地址的geohash
     */
    public boolean findFenceCurrentLevel(String curHashStr, Constants.FenceTypeEnum type)
    {
        return fenceIndexFactory.getFenceIndex(type).findFenceCurrentLevel(curHashStr);
    }

    public List<FenceDataDO> getLastBehaviorCache(Constants.FenceTypeEnum type)
    {
        return fenceIndexFactory.getFenceIndex(type).getBehaviorCache();
    }

    public void setBehaviorCache(List<FenceDataDO> list, Constants.FenceTypeEnum type)
    {
        // Stores the list in the index for this type, and getLastBehaviorCache reads it back
        // through the same factory lookup.
        fenceIndexFactory.getFenceIndex(type).setBehaviorCache(list);
    }

    public AbstractFenceIndex.BehaviorWrap getBehavior(List<FenceDataDO> currentFenceAll, Constants.FenceTypeEnum type)
    {
        return fenceIndexFactory.getFenceIndex(type).getBehavior(currentFenceAll);
    }

    /**
     * Returns the live set, not a copy. init adds to it and clearIndex swaps in a new one.
     */
    public Set<String> getUuidList()
    {
        return uuidList;
    }

    public String getStatus()
    {
        // Reports only the four flags, not counts of fences or UUIDs.
        return "isInit=" + isInit + ";" + "isExsitGeometryFence=" + isExsitGeometryFence + ";" + "isExsitWifiFence=" +
               isExsitWifiFence + ";" + "isExsitIbeaconFence=" + isExsitIbeaconFence + ";";
    }
}
