/*
 * Stand-in for the maker's data collection SDK (com.taobao.collection), which reads the device's sensors, Wi-Fi, cells and beacons: gets the records of the collections its module switched on.
 */
package com.taobao.collection.manager;

import com.taobao.collection.common.Event;

public interface IListener {
    void dataChanged(Event e);
}
