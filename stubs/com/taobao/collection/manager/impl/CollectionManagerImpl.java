/*
 * Stand-in for the maker's data collection SDK (com.taobao.collection), which reads the device's sensors, Wi-Fi, cells and beacons. No sensor is read here (a device): the manager keeps its listeners and the collections
 * each one switched on, and has no record to give, so collect answers null.
 */
package com.taobao.collection.manager.impl;

import com.taobao.collection.common.Code;
import com.taobao.collection.common.Event;
import com.taobao.collection.common.SwitchOption;
import com.taobao.collection.manager.ICollectionManager;
import com.taobao.collection.manager.IListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CollectionManagerImpl implements ICollectionManager {
    private static final CollectionManagerImpl INSTANCE = new CollectionManagerImpl();

    private final Map<Integer, IListener> listeners = new HashMap<Integer, IListener>();
    private final Map<Integer, Set<SwitchOption.CollectionType>> switchedOn = new HashMap<Integer, Set<SwitchOption.CollectionType>>();

    public static ICollectionManager getCollectionManagerInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized Integer registerListeners(IListener listener) {
        Integer token = listeners.size() + 1;
        listeners.put(token, listener);
        return token;
    }

    @Override
    public synchronized void modifiy(Code code, SwitchOption option) {
        Set<SwitchOption.CollectionType> types = switchedOn.get(code.getModuleToken());
        if (types == null) {
            types = new HashSet<SwitchOption.CollectionType>();
            switchedOn.put(code.getModuleToken(), types);
        }
        if (option.isOn()) {
            types.add(option.getType());
        } else {
            types.remove(option.getType());
        }
    }

    @Override
    public Event collect(SwitchOption.CollectionType type) {
        return null;
    }
}
