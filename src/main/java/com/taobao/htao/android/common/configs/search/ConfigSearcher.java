/*
 * Finds the config item for a key that best fits a set of dimension values, using the rank data
 * and items cached in the shared ConfigSearchModel. The one-argument query takes Country from the
 * location area code and Locale from the user's language, then delegates. The general query turns
 * the dimension names into a rank bitmask and lists candidate ranks from the mask. For each rank
 * it scans the key's items for one with that rank whose dimensions hold the caller's values for
 * the names that rank selects.
 */
package com.taobao.htao.android.common.configs.search;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.TAF;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.utils.LocationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigSearcher {

    public static ConfigSearchItem query(String key) {
        String currLocale = new UserConfig(TAF.application()).getLanguage();
        String currCountry = LocationUtils.getInstance().getAreaCode().toString();
        Map<String, String> dimensions = new HashMap<String, String>();
        dimensions.put("Country", currCountry);
        dimensions.put("Locale", currLocale);
        return query(key, dimensions);
    }

    /**
     * Returns null when dimensions is null, when no cache is loaded, or when the key has no items.
     */
    public static ConfigSearchItem query(String key, Map<String, String> dimensions) {
        ConfigSearchItem targetItem = null;
        if (dimensions == null) {
            return targetItem;
        }
        // Only the dimension names shape the rank; their values are compared later against each
        // item.
        int rank = ConfigSearchModel.getInstance().generateRank(dimensions.keySet());
        Map<String, List<ConfigSearchItem>> configCache =
                ConfigSearchModel.getInstance().getOrderedConfigCache();
        if (configCache == null) {
            return targetItem;
        }
        List<ConfigSearchItem> itemList = configCache.get(key);
        if (itemList == null || itemList.size() == 0) {
            return targetItem;
        }
        Set<Integer> searchedRanks = new HashSet<Integer>();
        int remainMask = ConfigSearchModel.getInstance().generateRankMask(dimensions.keySet());
        // Collects rank & m for each m from mask down to 0. For example, rank 3 and mask 3 give
        // {3, 2, 1, 0}.
        for (; remainMask >= 0; remainMask--) {
            searchedRanks.add(rank & remainMask);
        }
        List<Integer> orderedRanks = new ArrayList<Integer>();
        orderedRanks.addAll(searchedRanks);
        Collections.sort(orderedRanks);
        // Ranks are searched in ascending order, so a match on a higher rank wins
        for (int targetRank : orderedRanks) {
            List<String> searchedDimensionKeys =
                    ConfigSearchModel.getInstance().getDimensionsByRank(targetRank);
            Map<String, String> searchedDimensions = new HashMap<String, String>();
            for (String dimensionKey : searchedDimensionKeys) {
                // The value is null for a dimension the rank selects but the caller did not
                // supply.
                searchedDimensions.put(dimensionKey, dimensions.get(dimensionKey));
            }
            // On the first pass the list's first item becomes the fallback and skips the match
            // test for that rank. A later match at a higher rank replaces it, and if nothing
            // matches at all the fallback is returned.
            for (ConfigSearchItem searchItem : itemList) {
                if (targetItem == null) {
                    targetItem = searchItem;
                    continue;
                }
                if (searchItem.getRank() == targetRank
                        && equals(searchItem.getDimensions(), searchedDimensions)) {
                    targetItem = searchItem;
                    break;
                }
            }
        }
        return targetItem;
    }

    /**
     * True when every key of rightDimensions is in leftDimensions with an equal value; extra left
     * keys are ignored. So {Country=US, Locale=en} against {Country=US} is true, an empty right
     * map gives true, and a null left map gives false.
     */
    private static boolean equals(Map<String, String> leftDimensions,
                                  Map<String, String> rightDimensions) {
        boolean result = false;
        if (leftDimensions == null) {
            return result;
        }
        result = true;
        Set<String> leftKeys = leftDimensions.keySet();
        Set<String> rightKeys = rightDimensions.keySet();
        for (String key : rightKeys) {
            if (!leftKeys.contains(key)
                    || (leftKeys.contains(key) && !StringUtil.equals(leftDimensions.get(key),
                    rightDimensions.get(key)))) {
                result = false;
            }

        }
        return result;
    }
}
