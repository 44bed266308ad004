package com.taobao.taolive.uikit.livecard;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tb.SubViewOwner;

/**
 * The live cards' event hub: a listener asks for the event bits it wants; an event reaches each
 * listener that asked for one of its bits. A click's event (with the view clicked) reaches only
 * the listeners of the card that holds that view, or those registered without a card.
 */
public class LiveCardManager {

    public interface LiveCardEventListener {
        void onLiveCardEvent(LiveCardEvent event);
    }

    private static LiveCardManager sInstance;

    private final List<Entry> mEntries = new ArrayList<>();

    private static class Entry {
        final int flags;
        final LiveCardEventListener listener;
        final SubViewOwner owner;

        Entry(int flags, LiveCardEventListener listener, SubViewOwner owner) {
            this.flags = flags;
            this.listener = listener;
            this.owner = owner;
        }
    }

    public static synchronized LiveCardManager getInstance() {
        if (sInstance == null) {
            sInstance = new LiveCardManager();
        }
        return sInstance;
    }

    public static synchronized void destroyInstance() {
        sInstance = null;
    }

    /** A listener registered again keeps only its last bits and card. */
    public synchronized void registerListener(int flags, LiveCardEventListener listener, SubViewOwner owner) {
        if (listener == null) {
            return;
        }
        unregisterListener(listener);
        mEntries.add(new Entry(flags, listener, owner));
    }

    public void addListener(int flags, LiveCardEventListener listener) {
        registerListener(flags, listener, null);
    }

    public synchronized void unregisterListener(LiveCardEventListener listener) {
        for (int i = mEntries.size() - 1; i >= 0; i--) {
            if (mEntries.get(i).listener == listener) {
                mEntries.remove(i);
            }
        }
    }

    public void removeListener(LiveCardEventListener listener) {
        unregisterListener(listener);
    }

    public void notifyEvent(int flags) {
        informListenersOnCardEvent(flags, null);
    }

    public void informListenersOnCardEvent(int flags, View view) {
        List<Entry> entries;
        synchronized (this) {
            entries = new ArrayList<>(mEntries);
        }
        LiveCardEvent event = new LiveCardEvent(flags, view);
        for (Entry entry : entries) {
            if ((entry.flags & flags) != 0
                    && (view == null || entry.owner == null || entry.owner.hasSubView(view))) {
                entry.listener.onLiveCardEvent(event);
            }
        }
    }
}
