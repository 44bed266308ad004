/*
 * Keeps a process-wide LRU of TabNavigator objects keyed by increasing integer ids. tabs maps ids
 * to navigators, lruOrder lists ids from least to most recently used, and activeCount counts
 * navigators that still have contents. Whenever activeCount exceeds the static maxSize, trim
 * destroys the least recently used live, unlocked navigators. Evicted ids leave lruOrder but stay
 * in tabs, so get can return a destroyed navigator until remove drops it.
 */
package com.uc.webkit.impl;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

class TabHistoryCache
{
    private static int maxSize;
    private int nextId;
    AtomicInteger activeCount;
    private static final TabHistoryCache instance;
    private LinkedHashMap<Integer, TabNavigator> tabs;
    private LinkedList<Integer> lruOrder;

    static {
        // Default limit of 2 live navigators; setMaxSize changes it, and negative values are
        // ignored.
        TabHistoryCache.maxSize = 2;
        instance = new TabHistoryCache();
    }

    private TabHistoryCache() {
        this.activeCount = new AtomicInteger(0);
        this.tabs = new LinkedHashMap<>(30);
        this.lruOrder = new LinkedList<>();
    }

    public static TabHistoryCache getInstance() {
        assert instance != null;
        return instance;
    }

    public static int getMaxSize() {
        return TabHistoryCache.maxSize;
    }

    public final void setMaxSize(final int maxSize) {
        if (maxSize >= 0) {
            TabHistoryCache.maxSize = maxSize;
            this.trim();
        }
    }

    public final Integer add(final TabNavigator tabNavigator) {
        final Integer n = ++this.nextId;
        this.tabs.put(n, tabNavigator);
        this.lruOrder.offer(n);
        // A navigator that is already destroyed still gets an id and an LRU slot but does not
        // count toward the limit.
        if (!tabNavigator.isDestroyed()) {
            this.activeCount.incrementAndGet();
        }
        tabNavigator.cacheId = n;
        // Example with maxSize 2: adding live ids 1, 2 and 3 makes activeCount 3, so evict(1)
        // destroys id 1, or id 2 if id 1 is locked.
        this.trim();
        this.checkConsistency();
        return n;
    }

    public final void touch(final Integer n) {
        // Moves the id to the most recently used end; an id that was not in the list is simply
        // appended.
        this.lruOrder.remove(n);
        this.lruOrder.offer(n);
        this.trim();
    }

    public final TabNavigator get(final Integer n) {
        return this.tabs.get(n);
    }

    public final int evict(final int n) {
        if (n > 0) {
            int i = 0;
            while (i < n) {
                final Iterator<Integer> iterator = lruOrder.iterator();
                Integer n2;
                boolean found;
                while (true) {
                    final boolean hasNext = iterator.hasNext();
                    found = false;
                    if (!hasNext) {
                        n2 = null;
                        break;
                    }
                    n2 = iterator.next();
                    final TabNavigator tabNavigator = this.tabs.get(n2);
                    // Navigators that are already destroyed or locked are skipped and stay in
                    // lruOrder.
                    if (tabNavigator != null && !tabNavigator.isDestroyed() && !tabNavigator.locked) {
                        tabNavigator.destroy();
                        this.activeCount.decrementAndGet();
                        found = true;
                    }
                    if (found) {
                        break;
                    }
                }
                if (n2 != null) {
                    this.lruOrder.remove(n2);
                    found = true;
                }
                // Stops early when no live, unlocked navigator remains, so the count returned can
                // be below n.
                if (!found) {
                    break;
                }
                ++i;
            }
            this.checkConsistency();
            return i;
        }
        return 0;
    }

    public final boolean remove(final Integer n) {
        final TabNavigator tabNavigator = this.tabs.remove(n);
        boolean b;
        // Returns true only when a live navigator was removed, and only that one is released; a
        // destroyed or unknown id is just dropped from both collections.
        if (tabNavigator != null && !tabNavigator.isDestroyed()) {
            this.activeCount.decrementAndGet();
            tabNavigator.release();
            b = true;
        }
        else {
            b = false;
        }
        this.lruOrder.remove(n);
        this.checkConsistency();
        return b;
    }

    private void trim() {
        if (this.activeCount.get() > TabHistoryCache.maxSize) {
            this.evict(this.activeCount.get() - TabHistoryCache.maxSize);
        }
    }

    final void checkConsistency() {
        if (this.lruOrder.size() > this.tabs.size()) {
            throw new RuntimeException();
        }
    }
}
