/*
 * Turns a JSON configuration payload into a ConfigModel, then loads that model into the shared
 * ConfigSearchModel singleton. parseFromJson reads the app key, timestamp, per-dimension weights
 * and, for each data key, a list of items with key, value and an optional dimension map; it
 * returns null when the payload is not newer than the singleton's last update.
 * buildConfigSearchModel records the new timestamp, turns the weights into power-of-two ranks, and
 * replaces the cached items with each key's items sorted by ConfigSearchItem.compareTo. Ranks are
 * stored before items are converted, since convert asks the same singleton to rank each item from
 * its dimension names.
 */
package com.alibaba.taffy.keeper.configs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taffy.keeper.configs.search.ConfigSearchItem;
import com.alibaba.taffy.keeper.configs.search.ConfigSearchModel;
import com.alibaba.taffy.core.util.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 配置文件解析类，根据JSON转换为结构化的数据
 */
public class ConfigBuilder {

    private static final String TAG = "ConfigBuilder";

    public static ConfigModel parseFromJson(JSONObject jsonConfigs) {
        ConfigModel configModel = null;
        if (jsonConfigs != null) {
            long lastUpdate = jsonConfigs.getLong(ConfigKeys.LAST_UPDATE_TIMESTAMP);
            // Equal or older timestamps return null, so a model is only built when the payload is
            // strictly newer than the one already loaded; buildConfigSearchModel is what advances
            // that stored value.
            if (lastUpdate <= ConfigSearchModel.getInstance().getLastUpdate()) {
                TLog.i(TAG, "don't need refresh configs");
            } else {
                configModel = new ConfigModel();
                configModel.setAppKey(jsonConfigs.getString(ConfigKeys.APPKEY));
                configModel.setLastUpdate(lastUpdate);
                // The weight map is always set, and stays empty when the payload has no weight
                // object.
                Map<String, Integer> dimWeightMap = new HashMap<String, Integer>();
                JSONObject dimWeights = jsonConfigs.getJSONObject(ConfigKeys.DIMENSION_WEIGHT);
                if (dimWeights != null) {
                    Set<String> dimensionSet = dimWeights.keySet();
                    for (String dimension : dimensionSet) {
                        dimWeightMap.put(dimension, dimWeights.getIntValue(dimension));
                    }
                }
                configModel.setDimensionWeightMap(dimWeightMap);
                Map<String, List<ConfigItem>> configItemMap = parseConfigs(jsonConfigs
                        .getJSONObject(ConfigKeys.KEY_SET));
                configModel.setConfigItems(configItemMap);
            }
        }
        return configModel;
    }

    /**
     * Maps each keyset field to its parsed item list; returns null for a missing or empty keyset,
     * and a key whose array is missing or empty maps to null.
     */
    private static Map<String, List<ConfigItem>> parseConfigs(JSONObject jsonObject) {
        Map<String, List<ConfigItem>> configItemMap = null;
        if (jsonObject != null) {
            Set<String> keySet = jsonObject.keySet();
            if (keySet.size() != 0) {
                configItemMap = new HashMap<String, List<ConfigItem>>();
                for (String key : keySet) {
                    configItemMap.put(key, parseItems(jsonObject.getJSONArray(key)));
                }
            }
        }
        return configItemMap;
    }

    /**
     * 解析具体的配置项
     */
    public static List<ConfigItem> parseItems(JSONArray itemsJsonObj) {
        // Returns null for a missing or empty array, never an empty list; items keep array order,
        // and an item without a dimension object gets no dimension map.
        List<ConfigItem> configItemList = null;
        // parse items
        if (itemsJsonObj != null && itemsJsonObj.size() != 0) {
            configItemList = new ArrayList<ConfigItem>();
            for (int i = 0; i < itemsJsonObj.size(); i++) {
                JSONObject itemJson = itemsJsonObj.getJSONObject(i);
                ConfigItem configItem = new ConfigItem();
                configItem.setKey(itemJson.getString(ConfigKeys.ITEM_KEY));
                configItem.setValue(itemJson.getString(ConfigKeys.ITEM_VALUE));
                JSONObject dimensions = itemJson.getJSONObject(ConfigKeys.ITEM_DIMENSION);
                if (dimensions != null) {
                    Map<String, String> dimensionMap = new HashMap<String, String>();
                    Set<String> dimensionKeys = dimensions.keySet();
                    for (String dimensionKey : dimensionKeys) {
                        dimensionMap.put(dimensionKey, dimensions.getString(dimensionKey));
                    }
                    configItem.setDimensions(dimensionMap);
                }
                configItemList.add(configItem);
            }
        }
        return configItemList;
    }

    /**
     * Returns false only for a null model; otherwise it updates the singleton and returns true.
     */
    public static boolean buildConfigSearchModel(ConfigModel configModel) {
        if (configModel == null) {
            return false;
        }

        ConfigSearchModel configSearchModel = ConfigSearchModel.getInstance();
        // Stored first, so later parseFromJson calls carrying this or an older timestamp return
        // null.
        configSearchModel.setLastUpdate(configModel.getLastUpdate());

        // generate rank matrix using dimension weights
        if (configModel.getDimensionWeightMap() != null && configModel.getDimensionWeightMap().size() > 0) {
            // Without weights the previous rank map is left in place rather than cleared.
            configSearchModel.setDimensionRankMap(computeRanks(configModel.getDimensionWeightMap()));
        }

        // order the items of each key by their comparison order
        configSearchModel.updateOrderedConfigCache(orderConfigMap(configModel.getConfigItems()));

        return true;
    }

    /**
     * Ranks dimensions by ascending weight with doubling values: the lowest weight gets 1, the
     * next 2, then 4 and so on, so each rank is a distinct bit. For {Country:5, Locale:3}, Locale
     * gets 1 and Country 2. On equal weights the first in iteration order wins, since the
     * comparison is strict.
     */
    private static Map<String, Integer> computeRanks(Map<String, Integer> dimensionWeightMap) {
        if (dimensionWeightMap == null) {
            return null;
        }

        Map<String, Integer> dimensionRankMap = new HashMap<String, Integer>();
        // This is the map's key-set view, so each removal below also deletes the entry from the
        // map passed in, leaving that map empty when the loop ends.
        Set<String> dimensions = dimensionWeightMap.keySet();
        int rank = 1;
        while (dimensions.size() > 0) {
            String minDimension = null;
            for (String dimension : dimensions) {
                if (minDimension == null) {
                    minDimension = dimension;
                } else if (dimensionWeightMap.get(dimension) < dimensionWeightMap.get(minDimension)) {
                    minDimension = dimension;
                }
            }
            // After 31 doublings the shift reaches the sign bit: a 32nd dimension gets
            // Integer.MIN_VALUE and any later one gets 0.
            dimensionRankMap.put(minDimension, rank);
            dimensions.remove(minDimension);
            // shift rank to left
            rank = rank << 1;
        }

        return dimensionRankMap;
    }

    /**
     * Keeps every data key and orders each key's list; returns null for a null or empty map.
     */
    private static Map<String, List<ConfigSearchItem>> orderConfigMap(Map<String, List<ConfigItem>> configItemMap) {
        Map<String, List<ConfigSearchItem>> searchItemMap = null;
        if (configItemMap != null && configItemMap.size() != 0) {
            searchItemMap = new HashMap<String, List<ConfigSearchItem>>();
            Set<String> configKeys = configItemMap.keySet();
            for (String configKey : configKeys) {
                searchItemMap.put(configKey, orderConfigList(configItemMap.get(configKey)));
            }
        }
        return searchItemMap;
    }

    /**
     * Converts every item, then builds the result by repeatedly moving out the smallest remaining
     * one by compareTo, giving an ascending list in quadratic time. The strict comparison keeps
     * the earlier item first among equals; null or empty input returns null.
     */
    private static List<ConfigSearchItem> orderConfigList(List<ConfigItem> configItems) {
        List<ConfigSearchItem> configSearchItemList = null;
        if (configItems != null && configItems.size() != 0) {
            List<ConfigSearchItem> originConfigSearchList = new ArrayList<ConfigSearchItem>();
            for (ConfigItem configItem : configItems) {
                originConfigSearchList.add(convert(configItem));
            }
            configSearchItemList = new ArrayList<ConfigSearchItem>();
            // selection sort: repeatedly take the smallest remaining item
            while (originConfigSearchList.size() > 0) {
                ConfigSearchItem manager = null;
                for (ConfigSearchItem tempConfigSearchItem : originConfigSearchList) {
                    if (manager == null) {
                        manager = tempConfigSearchItem;
                    } else if (tempConfigSearchItem.compareTo(manager) < 0) {
                        manager = tempConfigSearchItem;
                    }
                }
                configSearchItemList.add(manager);
                originConfigSearchList.remove(manager);
            }
        }
        return configSearchItemList;
    }

    /**
     * Sets key, value and dimensions, and asks the search model to rank the item from its
     * dimension names, passing null when it has none; a null item gives null.
     */
    public static ConfigSearchItem convert(ConfigItem configItem) {
        ConfigSearchItem searchItem = null;
        if (configItem != null) {
            searchItem = new ConfigSearchItem();
            searchItem.setKey(configItem.getKey());
            searchItem.setValue(configItem.getValue());
            searchItem.setDimensions(configItem.getDimensions());
            searchItem.setRank(ConfigSearchModel.getInstance().generateRank(
                    (configItem.getDimensions() != null ? configItem.getDimensions().keySet() : null)));
        }
        return searchItem;
    }

}
