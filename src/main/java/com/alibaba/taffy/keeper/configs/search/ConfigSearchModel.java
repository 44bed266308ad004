/*
 * Holds the search state that lookups read, as one shared instance. A map gives each dimension
 * name an integer value, and a cache maps each config key to its ordered search items. Callers
 * turn a set of requested dimension names into a rank bit set and a mask, then turn candidate
 * ranks back into dimension names to compare. clear empties the maps and drops the instance, so
 * the next getInstance starts from an empty model.
 */
package com.alibaba.taffy.keeper.configs.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigSearchModel {

  /**
   * Both are zero: with no known dimensions, the rank and the mask come out empty.
   */
  public static final int DEFAULT_RANK_MASK = 0;
  public static final int DEFAULT_RANK = 0x0000;

  /**
   * Stamp sent to the server as lastUpdate; local recovery and local refresh reset it to 0.
   */
  private long lastUpdate;

  /* Map(dimension, bit) */
  private Map<String, Integer>           dimensionRankMap;

  /* Map(key, List(configSearchItem)) */
  private Map<String, List<ConfigSearchItem>> orderedConfigCache;

  /**
   * Built on the first getInstance call; clear sets it back to null.
   */
  private static ConfigSearchModel instance = null;

  public static ConfigSearchModel getInstance() {
    if (instance == null) {
      synchronized (ConfigSearchModel.class) {
        if (instance == null) {
          instance = new ConfigSearchModel();
        }
      }
    }
    return instance;
  }

  /**
   * Returns 0 for empty input or before a rank map is set. Example: map {lang:4, country:1,
   * city:4} has distinct values [1,4], so asking for {lang,country} gives 1<<1 for lang ORed with
   * 1<<0 for country, which is 3.
   */
  public int generateRank(Set<String> destDimensions) {
    if (destDimensions == null || destDimensions.size() == 0) {
      return 0;
    }
    if (dimensionRankMap == null) {
      return 0;
    }
    // 先将dimensionRankMap中的值, 按照从小到大顺序排好
    Set<Integer> ranks = new HashSet<Integer>();
    for (Iterator<String> it = dimensionRankMap.keySet().iterator(); it.hasNext(); ) {
      String k = it.next();
      ranks.add(dimensionRankMap.get(k));
    }
    List<Integer> rankList = new ArrayList<Integer>();
    rankList.addAll(ranks);
    Collections.sort(rankList);

    int result = 0;
    Set<String> dimensions = dimensionRankMap.keySet();
    for (Iterator<String> it = destDimensions.iterator(); it.hasNext(); ) {
      String d = it.next();
      if (dimensions.contains(d)) {
        int rank = convertRank(rankList, dimensionRankMap.get(d));
        result = result | rank;
      }
    }
    return result;
  }

  /**
   * Returns 1 shifted left by the value's index in the sorted list; a value missing from the list
   * yields 1, the same as index 0.
   */
  private int convertRank(List<Integer> rankList, int rank) {
    int result = 1;
    for (int n = 0; n < rankList.size(); ++n) {
      int select = rankList.get(n);
      if (rank == select) {
        int m = n;
        while (m-- > 0) {
          result = result << 1;
        }
        break;
      }
    }
    return result;
  }

  /**
   * Uses the raw map values, not their indexes. Example: requested dimensions with values 1 and 4
   * give a maximum of 4 and a mask of (4<<1)-1 = 7; no match, or a maximum of 0, leaves the mask
   * at 0.
   */
  public int generateRankMask(Set<String> destDimensions) {
    int result = DEFAULT_RANK_MASK;
    if (destDimensions == null || destDimensions.size() == 0) {
      return result;
    }
    if (dimensionRankMap == null) {
      return result;
    }
    Set<String> dimensions = dimensionRankMap.keySet();
    for (Iterator<String> it = destDimensions.iterator(); it.hasNext(); ) {
      String d = it.next();
      if (dimensions.contains(d)) {
        int rank = dimensionRankMap.get(d);
        if (rank > result) {
          result = rank;
        }
      }
    }
    if (result > 0) {
      result = (result << 1) - 1;
    }
    return result;
  }

  /**
   * Picks each dimension whose value's bits all lie inside rank, so rank 5 selects values 1, 4 and
   * 5 but not 2, and a value of 0 always matches. A positive rank requires the rank map to be set.
   */
  public List<String> getDimensionsByRank(int rank) {
    List<String> result = new ArrayList<String>();
    if (rank > 0) {
      for (Iterator<String> it = dimensionRankMap.keySet().iterator(); it.hasNext(); ) {
        String k = it.next();
        int n = dimensionRankMap.get(k);
        if ((n & rank) == n) {
          result.add(k);
        }
      }
    }
    return result;
  }

  public long getLastUpdate() {
    return lastUpdate;
  }

  public void setLastUpdate(long lastUpdate) {
    this.lastUpdate = lastUpdate;
  }

  public Map<String, Integer> getDimensionRankMap() {
    return dimensionRankMap;
  }

  public void setDimensionRankMap(Map<String, Integer> dimensionRankMap) {
    this.dimensionRankMap = dimensionRankMap;
  }

  public Map<String, List<ConfigSearchItem>> getOrderedConfigCache() {
    return orderedConfigCache;
  }

  /**
   * Null input is ignored. The first map given is kept by reference; after that, entries are put
   * in by key, replacing the list for an existing key and leaving other keys untouched.
   */
  public void updateOrderedConfigCache(Map<String, List<ConfigSearchItem>> orderedConfigCache) {
    if (orderedConfigCache == null) {
      return;
    }
    if (this.orderedConfigCache == null) {
      this.orderedConfigCache = orderedConfigCache;
    } else {
      for (String key : orderedConfigCache.keySet()) {
        this.orderedConfigCache.put(key, orderedConfigCache.get(key));
      }
    }
  }

  /**
   * Maps are emptied in place before being dropped, so anyone still holding one from a getter sees
   * it empty.
   */
  public void clear() {
    if (orderedConfigCache != null) {
      orderedConfigCache.clear();
      orderedConfigCache = null;
    }
    if (dimensionRankMap != null) {
      dimensionRankMap.clear();
      dimensionRankMap = null;
    }
    instance = null;
  }
}
