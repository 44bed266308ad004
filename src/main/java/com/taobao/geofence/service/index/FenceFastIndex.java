package com.taobao.geofence.service.index;

import com.taobao.geofence.offline.domain.FenceDataDO;

import java.util.Collection;
import java.util.List;

/**
 * 功能描述:围栏快速索引,用于短时间内的判断, 采用多种索引方案，三层Geohash (+FenceId)
 * 
 */
public interface FenceFastIndex{

    /**
     * 功能描述:查找细粒度围栏,手机所处Geohash所属高位Geohash
     * */
    public abstract boolean findFineFenceFirstLevel(Collection<String> geohashList);

    /**
     * 功能描述:查找细粒度围栏,手机所处Geohash
     * */
    public abstract boolean findFineFenceCurrentLevel(String geohash);

    /**
     * 功能描述:查找geohash+FenceId,或者geohash,手机所处Geohash所属高位Geohash
     * */
    public abstract boolean findFenceFirstLevel(Collection<String> geohashList);

    /**
     * 功能描述:查找5位FiveWebGeohash,手机所处Geohash所属高位Geohash
     * */
    public abstract boolean findFenceSecondLevel(Collection<String> geohashList);

    /**
     * 功能描述:查找geohash+FenceId,或者geohash,手机所处Geohash
     * */
    public abstract boolean findFenceCurrentLevel(String geohash);

    /**
     * 功能描述:获取围栏内的缓存,用于计算当前点是在围栏外，围栏里，进入围栏，出围栏
     */
    public List<FenceDataDO> getBehaviorCache();

    /**
     * 功能描述:设置当前位置在围栏内的缓存
     * @param behaviorCache
     */
    public void setBehaviorCache(List<FenceDataDO> behaviorCache);
    
    /**
     * 功能描述:根据当前围栏和以前已经缓存的围栏求出进入、退出以及仍在内的围栏结果
     * @param curFenceDateDOList 当前所在的围栏
     * @return 分别包含进入、退出、仍在内围栏数据的BehaviorWrap, 来区分行为
     * */
    public abstract AbstractFenceIndex.BehaviorWrap getBehavior(List<FenceDataDO> curFenceDateDOList);

}
