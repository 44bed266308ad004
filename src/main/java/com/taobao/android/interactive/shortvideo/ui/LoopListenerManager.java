package com.taobao.android.interactive.shortvideo.ui;

import com.taobao.avplayer.au;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The short video frame's listeners of its video coming round again: the player tells it, and it tells
 * each listener added, across the players that the frame builds.
 */
public class LoopListenerManager implements au {

    private final List<au> mListeners = new CopyOnWriteArrayList<>();

    public void add(au listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void remove(au listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onLoopCompletion() {
        for (au listener : mListeners) {
            listener.onLoopCompletion();
        }
    }
}
