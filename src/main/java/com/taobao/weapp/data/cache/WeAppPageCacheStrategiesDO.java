package com.taobao.weapp.data.cache;

import java.io.Serializable;
import java.util.List;

/**
 * A page cache strategy and the pages (business codes) that it holds for.
 */
public class WeAppPageCacheStrategiesDO implements Serializable {

    public List<String> pages;

    public WeAppPageCacheStrategyDO strategy;
}
