package com.taobao.geofence.service.index;

import java.util.Set;

/**
 * 功能描述: 初始化加载，间隔重新加载
 */
public interface FenceIndex extends FenceIdIndex{

	/**
	 * 功能描述:固定间隔,或者定点的缓存初始化
	 * */
	public abstract boolean init();

    /**
     * 功能描述:初始化缓存
     * @param wifiCache
     */
    void initCache( Set<String> wifiCache);

    /**
     * 功能描述:清空缓存
     */
    public void clear();
}
