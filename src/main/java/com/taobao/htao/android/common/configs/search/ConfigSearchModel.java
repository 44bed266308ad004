/*
 * Keeps one shared, lazily created instance that holds a map from dimension name to configured
 * rank, a per-key cache of item lists and a last-update time. generateRank turns dimension names
 * into a bitmask, generateRankMask bounds the masks a caller should try, and getDimensionsByRank
 * maps a mask back to names. All three read the map given to setDimensionRankMap, and
 * getDimensionsByRank needs it to be set. clear empties both maps and drops the instance, so the
 * next getInstance builds a new one.
 */
package com.taobao.htao.android.common.configs.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigSearchModel {
    public static final int DEFAULT_RANK = 0;
    public static final int DEFAULT_RANK_MASK = 0;
    private static ConfigSearchModel instance = null;
    private long lastUpdate;
    private Map<String, Integer> dimensionRankMap;
    private Map<String, List<ConfigSearchItem>> orderedConfigCache;

    /**
     * Creates the instance on first use and locks only while it is still null; the second check
     * stops two racing threads from each creating one.
     */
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
     * Combines the bit of every known dimension in destDimensions; each dimension's
     * bit is its position among the sorted distinct configured ranks.
     */
    public int generateRank(Set<String> destDimensions) {
        if (destDimensions == null || destDimensions.size() == 0 || dimensionRankMap == null) {
            return DEFAULT_RANK;
        }
        // Only distinct values are kept, so dimensions that share a configured rank share one bit.
        // For example, Country 10 and Locale 20 sort to [10, 20], which gives Country bit 1,
        // Locale bit 2, and both together 3.
        Set<Integer> ranks = new HashSet<Integer>();
        int rank = DEFAULT_RANK;
        Iterator<String> iterator = dimensionRankMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            ranks.add(dimensionRankMap.get(key));
        }
        List<Integer> orderedRanks = new ArrayList<Integer>();
        orderedRanks.addAll(ranks);
        Collections.sort(orderedRanks);
        Set<String> dimensions = dimensionRankMap.keySet();
        iterator = destDimensions.iterator();
        while (iterator.hasNext()) {
            String dimension = iterator.next();
            if (dimensions.contains(dimension)) {
                rank |= convertRank(orderedRanks, dimensionRankMap.get(dimension));
            }
        }
        return rank;
    }

    /**
     * Returns 1 shifted left by the index of configRank in orderedRanks, so index 2 gives 4; a
     * value that is not in the list leaves 1.
     */
    private int convertRank(List<Integer> orderedRanks, int configRank) {
        int targetRank = DEFAULT_RANK + 1;
        for (int i = 0; i < orderedRanks.size(); i++) {
            if (configRank == orderedRanks.get(i)) {
                for (int j = i; j > 0; j--) {
                    targetRank <<= 1;
                }
                break;
            }
        }
        return targetRank;
    }

    public int generateRankMask(Set<String> destDimensions) {
        if (destDimensions == null || destDimensions.size() == 0 || dimensionRankMap == null) {
            return DEFAULT_RANK_MASK;
        }
        int rank = DEFAULT_RANK_MASK;
        Set<String> dimensions = dimensionRankMap.keySet();
        for (String dimension : destDimensions) {
            if (dimensions.contains(dimension)) {
                int targetRank = dimensionRankMap.get(dimension);
                // Keeps the largest configured rank among the known dimensions; because it starts
                // at 0, zero or negative ranks leave the mask at 0.
                if (targetRank > rank) {
                    rank = targetRank;
                }
            }
        }
        if (rank > 0) {
            // Doubles and subtracts one, so a highest rank of 2 becomes 3 and 4 becomes 7; the
            // caller counts down from this value.
            rank = (rank << 1) - 1;
        }
        return rank;
    }

    public List<String> getDimensionsByRank(int rank) {
        List<String> targetDimensions = new ArrayList<String>();
        for (String dimensionKey : dimensionRankMap.keySet()) {
            int dimensionRank = dimensionRankMap.get(dimensionKey);
            // Keeps a dimension when every bit of its configured rank is set in rank: rank 3 keeps
            // dimensions configured 1, 2 or 3, and a dimension configured 0 is always kept.
            if ((dimensionRank & rank) == dimensionRank) {
                targetDimensions.add(dimensionKey);
            }
        }
        return targetDimensions;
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

    public void updateOrderedConfigCache(Map<String, List<ConfigSearchItem>> orderedConfigCache) {
        if (orderedConfigCache == null) {
            return;
        }
        // The first map passed in becomes the cache itself; later calls copy entries into it,
        // replacing lists for keys already present and keeping all other keys.
        if (this.orderedConfigCache == null) {
            this.orderedConfigCache = orderedConfigCache;
        } else {
            Set<String> keys = orderedConfigCache.keySet();
            for (String key : keys) {
                this.orderedConfigCache.put(key, orderedConfigCache.get(key));
            }
        }
    }

    public void clear() {
        if (orderedConfigCache != null) {
            // Both maps are emptied before being dropped, so references handed out earlier by the
            // getters also see them empty.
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
