package com.taobao.geofence.service.index;

import java.util.List;
import java.util.Set;

/**
 * 功能描述: 两层索引,原始 + fenceId
 */
public abstract interface FenceIdIndex extends FenceFastIndex{

    /**
     * 功能描述:每次更新围栏ID索引时，都需要同步更新Geohash,原因是为了方便fenceId 聚合
     * */
    void setFenceCache(Set<String> geohashSet, String fenceId);

    /**
     * 功能描述:查找fenceId的缓存
     * */
    public List<String> getFenceId(String geohash);

}
