/*
 * Finds the best config entry for a key, given the caller's dimension values, by reading the
 * shared search model's cache. A rank and a mask are built from the requested dimension names, and
 * every sub-pattern of the rank becomes a candidate. For each candidate, in ascending order,
 * entries of that rank are compared with the caller's values for the dimensions that rank covers.
 * The last candidate that finds an equal entry decides the result; otherwise the first entry in
 * the list is returned.
 */
package com.alibaba.taffy.keeper.configs.search;

import com.alibaba.taffy.core.util.lang.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigSearcher {
  private static final String TAG = ConfigSearcher.class.getSimpleName();

  /**
   * 先找到该key对应的ConfigItem的Cache，再按照dimension去查找具体的ConfigItem
   *
   * @param key
   * @return 找不到则返回null，找到返回对应项的ConfigItem
   */
  public static ConfigSearchItem query(String key, Map<String, String> dimensions) {
    ConfigSearchItem result = null;
    Map<String, List<ConfigSearchItem>> configs =
      ConfigSearchModel.getInstance().getOrderedConfigCache();
    if (configs == null) {
      return result;
    }
    List<ConfigSearchItem> configsForKey = configs.get(key);
    if (configsForKey == null || configsForKey.size() == 0) {
      return result;
    }
    // 构造目标Rank
    if (dimensions == null || dimensions.size() == 0) {
      // no match dimensions, just return the most dimension
      result = configsForKey.get(0);
      return result;
    }
    // Each rank & m, for m from the mask down to 1, is a sub-pattern of rank; with rank 3 and mask
    // 7 the set is {0,1,2,3}.
    Set<Integer> searchRankList = new HashSet<Integer>();
    int rankMask = ConfigSearchModel.getInstance().generateRankMask(dimensions.keySet());
    int rank = ConfigSearchModel.getInstance().generateRank(dimensions.keySet());
    while (rankMask > 0) {
      searchRankList.add(rank & rankMask);
      rankMask--;
    }
    // Empty exactly when the mask came out 0, meaning no requested dimension is known to the
    // model.
    if (searchRankList.size() == 0) {
      // no rank to search, just return the first configItem
      result = configsForKey.get(0);
      return result;
    }
    // try to match
    List<Integer> rankList = new ArrayList<Integer>();
    rankList.addAll(searchRankList);
    // Ascending order lets matches at larger ranks overwrite matches found at smaller ones.
    Collections.sort(rankList);
    for (Integer r : rankList) {
      int targetRank = r.intValue();
      /* 根据rank得到这个rank下的dimension */
      List<String> dimensionKeys =
        ConfigSearchModel.getInstance().getDimensionsByRank(targetRank);
      // A dimension selected by the rank but absent from the caller's map is stored here with a
      // null value.
      Map<String, String> targetDimensions = new HashMap<String, String>();
      for (String item : dimensionKeys) {
        String val = dimensions.get(item);
        targetDimensions.put(item, val);
      }
      for (ConfigSearchItem item : configsForKey) {
        // The first entry becomes the fallback, so a non-empty list never yields null; that entry
        // is not compared during the first rank's pass.
        if (result == null) {
          result = item;
          continue;
        }
        if (item.getRank() != targetRank) {
          continue;
        }
        // compare
        Map<String, String> dims = item.getDimensions();
        if (equals(dims, targetDimensions)) {
          result = item;
          break;
        }
      }
    }
    return result;
  }

  /**
   * True only when src is non-null and holds every key of dest with an equal value; extra keys in
   * src are allowed, and an empty dest matches any non-null src.
   */
  private static boolean equals(Map<String, String> src, Map<String, String> dest) {
    if (src == null) {
      return false;
    }
    Set<String> srcSet = src.keySet();
    Set<String> destSet = dest.keySet();
    boolean result = true;
    for (String key : destSet) {
      if (!srcSet.contains(key)) {
        result = false;
        continue;
      }
      if (srcSet.contains(key)) {
        String srcVal = src.get(key);
        String destVal = dest.get(key);
        if (!StringUtil.equals(srcVal, destVal)) {
          result = false;
        }
      }
    }
    return result;
  }
}
