/*
 * Stand-in for the maker's data collection SDK (com.taobao.collection), which reads the device's sensors, Wi-Fi, cells and beacons: listeners register for a module token and switch collections on and off for it.
 */
package com.taobao.collection.manager;

import com.taobao.collection.common.Code;
import com.taobao.collection.common.Event;
import com.taobao.collection.common.SwitchOption;

public interface ICollectionManager {
    Integer registerListeners(IListener listener);

    void modifiy(Code code, SwitchOption option);

    Event collect(SwitchOption.CollectionType type);
}
