/*
 * Keeps open pages in the order they were added, each keyed by an int hash code. Every method is
 * synchronized on the instance, so calls from different threads do not interleave. copyPageStack
 * hands out a separate list of urls, so readers never iterate the live list.
 */
package com.taobao.android.guidescene.tracker.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class StackPageList {

    private LinkedList<StackPage> mPageStack;

    public StackPageList() {
        mPageStack = new LinkedList<StackPage>();
    }

    /**
     * Appends to the end without looking for an entry with the same hash code, so duplicates can
     * exist.
     */
    public synchronized void add(int hashCode, String url) {
        StackPage pageItem = new StackPage();
        pageItem.pageHashCode = hashCode;
        pageItem.pageUrl = url;
        mPageStack.add(pageItem);
    }

    /**
     * Only the oldest entry with this hash code is updated; nothing changes when none matches.
     */
    public synchronized void replace(int hashCode,String url) {
        for (StackPage item: mPageStack) {
            if (item.pageHashCode == hashCode) {
                item.pageUrl = url;
                break;
            }
        }
    }

    /**
     * Removes only the oldest matching entry and reports whether one was found.
     */
    public synchronized boolean remove(int hashCode) {
        boolean removed = false;

        Iterator<StackPage> it = mPageStack.iterator();
        while (it.hasNext()) {
            StackPage item = it.next();
            if (item.pageHashCode == hashCode) {
                it.remove();
                removed = true;
                break;
            }
        }

        return removed;
    }

    public synchronized List<String> copyPageStack() {
        List<String> trackPages = new ArrayList<String>();
        for (StackPage pageItem : mPageStack) {
            // Urls come out oldest first, for example [home, detail] after add(home) and then
            // add(detail).
            trackPages.add(pageItem.pageUrl);
        }

        return trackPages;
    }

    public synchronized void clear() {
        mPageStack.clear();
    }

    public synchronized int size() {
        return this.mPageStack.size();
    }
}
