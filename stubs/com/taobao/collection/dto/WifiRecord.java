/*
 * Stand-in for the maker's data collection SDK (com.taobao.collection), which reads the device's sensors, Wi-Fi, cells and beacons: a Wi-Fi scan: the BSSIDs seen now, and the earlier scans by time.
 */
package com.taobao.collection.dto;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WifiRecord {
    private Set<String> bssids = new HashSet<String>();
    private Map<Long, Set<String>> ca = new HashMap<Long, Set<String>>();

    public Set<String> getBssids() {
        return bssids;
    }

    public void setBssids(Set<String> bssids) {
        this.bssids = bssids;
    }

    public Map<Long, Set<String>> getCa() {
        return ca;
    }

    public void setCa(Map<Long, Set<String>> ca) {
        this.ca = ca;
    }
}
