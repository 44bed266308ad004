package com.taobao.weapp.data.cache;

import java.io.Serializable;
import java.util.List;

/**
 * The page cache settings that the server sends: their version, the strategies of given pages and
 * the strategy of every other page.
 */
public class WeAppPageCacheStrategiesData implements Serializable {

    public String version;

    public List<WeAppPageCacheStrategiesDO> pageCacheStrategies;

    public WeAppPageCacheStrategyDO defaultStrategy;
}
