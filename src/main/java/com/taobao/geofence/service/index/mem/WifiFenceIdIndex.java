/*
 * Keeps an in-memory map from WiFi keys to the fence codes registered under them. Keys are
 * upper-cased when stored.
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

public class WifiFenceIdIndex extends AbstractFenceIndex implements FenceIndex {

    private Map<String, List<String>> wifiFenceIndex = new HashMap<String, List<String>>();

    public boolean init() {
        return true;
    }

    public void clear() {
        // Assigns a new map, leaving lists already returned untouched.
        this.wifiFenceIndex = new HashMap<String, List<String>>();
    }

    public List<String> getFenceId(String wifi) {
        // Looks up the key exactly as given, without upper-casing it, so only an upper-case key
        // can match what setFenceCache stored.
        return wifiFenceIndex.get(wifi);
    }

    public void initCache(Set<String> set) {
        this.setGeohashCache(set);
    }

    public void setFenceCache(Set<String> set, String fenceCode) {

        if (set == null || set.isEmpty()) {
            return;
        }

        for (String wifi : set) {
            // Null and empty keys are skipped. The others are stored upper-cased, so "ab:cd" and
            // "AB:CD" share one entry.
            if (!TextUtils.isEmpty(wifi)) {
                FenceUtil.setComonCache(fenceCode, wifiFenceIndex,
                        wifi.toUpperCase());
            }

        }
    }

}
