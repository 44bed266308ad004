/*
 * Snapshot of a navigation history: entries copied into a list plus the current index. Lookups are
 * bounds-checked and return null instead of throwing. Copies are deep at the entry level.
 */
package com.uc.webkit.impl;

import java.util.ArrayList;
import java.util.List;

import com.uc.webkit.NavigationEntry2;
import com.uc.webkit.NavigationHistory2;

import org.chromium.content_public.browser.NavigationHistory;

public final class NavigationHistoryImpl extends NavigationHistory2 {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return duplicate();
    }

    @Override
    public NavigationHistory2 copy() {
        return duplicate();
    }

    private final List<NavigationEntryImpl> items;
    private final int currentIndex;

    /**
     * Each entry is copied through NavigationEntryImpl when built, so the snapshot does not follow
     * the source history.
     */
    NavigationHistoryImpl(NavigationHistory h) {
        currentIndex = h.b;
        items = new ArrayList<>(h.a.size());
        for (int i = 0; i < h.a.size(); ++i)
            items.add(new NavigationEntryImpl(h.a(i)));
    }

    @Override
    public synchronized NavigationEntry2 getCurrentEntry() {
        // An empty history gives null. So does a current index out of range, for example -1,
        // through getEntryAt.
        return getSize() == 0 ? null : getEntryAt(getCurrentIndex());
    }

    @Override
    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public synchronized NavigationEntry2 getEntryAt(int index) {
        // For a size of 3, index 3 or -1 gives null, and 0 to 2 give the entry.
        return index >= 0 && index < getSize() ? items.get(index) : null;
    }

    @Override
    public synchronized int getSize() {
        return items.size();
    }

    private NavigationHistoryImpl(List<NavigationEntryImpl> items, int index) {
        this.items = items;
        currentIndex = index;
    }

    /**
     * Each entry is duplicated into a new list, so neither history can change the other's list.
     * The current index is carried over as is.
     */
    private synchronized NavigationHistoryImpl duplicate() {
        List<NavigationEntryImpl> copy = new ArrayList<>(getSize());
        for (int i = 0; i < getSize(); i++)
            copy.add(items.get(i).duplicate());
        return new NavigationHistoryImpl(copy, currentIndex);
    }
}
