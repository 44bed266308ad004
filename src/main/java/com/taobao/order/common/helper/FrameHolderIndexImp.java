/*
 * A single enum instance maps names to factories in a HashMap guarded by the instance's lock.
 * Pages add factories, then ask create for a new holder by name.
 */
package com.taobao.order.common.helper;

import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.AbsFrameHolder;
import com.taobao.order.common.IFrameHolderFactory;
import com.taobao.order.common.IFrameHolderIndex;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the page frame holders by name; a later add under the same name replaces the factory.
 */
public enum FrameHolderIndexImp implements IFrameHolderIndex {
    INSTANCE;

    private final Map<String, IFrameHolderFactory> factories = new HashMap<String, IFrameHolderFactory>();

    /**
     * A null name or factory is stored like any other entry.
     */
    public synchronized void add(String name, IFrameHolderFactory factory) {
        factories.put(name, factory);
    }

    @Override
    public synchronized void clear() {
        factories.clear();
    }

    @Override
    public synchronized int size() {
        return factories.size();
    }

    /**
     * Returns null for a name never added; the factory runs while the lock is held.
     */
    @Override
    public synchronized AbsFrameHolder create(String name, AbsActivity absActivity) {
        IFrameHolderFactory factory = factories.get(name);
        return factory == null ? null : factory.create(absActivity);
    }
}
