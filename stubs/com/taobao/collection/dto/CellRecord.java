/*
 * Stand-in for the maker's data collection SDK (com.taobao.collection), which reads the device's sensors, Wi-Fi, cells and beacons: the cell ids seen in a period.
 */
package com.taobao.collection.dto;

import java.util.HashSet;
import java.util.Set;

public class CellRecord {
    private Set<Long> record = new HashSet<Long>();

    public Set<Long> getRecord() {
        return record;
    }

    public void setRecord(Set<Long> record) {
        this.record = record;
    }
}
