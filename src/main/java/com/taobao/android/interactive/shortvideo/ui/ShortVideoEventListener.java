package com.taobao.android.interactive.shortvideo.ui;

/**
 * Hears a tap on the short video's player (its root view's touch hook).
 */
public interface ShortVideoEventListener {
    void onHook();
}
