/*
 * Keeps an in-memory map from each iBeacon key to the fence codes registered under it.
 * setFenceCache fills the map and getFenceId reads it back by exact key.
 */
package com.taobao.geofence.service.index.mem;

import android.text.TextUtils;

import com.taobao.geofence.service.index.AbstractFenceIndex;
import com.taobao.geofence.service.index.FenceIndex;
import com.taobao.geofence.util.FenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IbeaconFenceIdIndex extends AbstractFenceIndex implements FenceIndex {

    private Map<String, List<String>> ibeaconFenceIndex = new HashMap<String, List<String>>();

    public boolean init() {
        return true;
    }

    public void clear() {

        // Replaces the map with a new one instead of emptying it, so any list handed out earlier
        // keeps its contents.
        this.ibeaconFenceIndex = new HashMap<String, List<String>>();

    }

    public List<String> getFenceId(String ibeacon) {
        // Returns null when no fence was registered under this key. Keys are matched
        // case-sensitively and are not normalised.
        return ibeaconFenceIndex.get(ibeacon);
    }

    public void initCache(Set<String> set) {

        this.setGeohashCache(set);
    }

    public void setFenceCache(Set<String> set, String fenceCode) {

        if (set == null || set.isEmpty()) {
            return;
        }

        for (String ibeacon : set) {
            // Null and empty keys are skipped, so they never reach the map.
            if (!TextUtils.isEmpty(ibeacon)) {
                FenceUtil.setComonCache(fenceCode, ibeaconFenceIndex, ibeacon);
            }

        }
    }
}
