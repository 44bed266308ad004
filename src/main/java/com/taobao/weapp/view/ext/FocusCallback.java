/*
 * Declares before and after hooks for window focus and view focus changes, with the arguments of
 * Android's matching View callbacks.
 */
package com.taobao.weapp.view.ext;

import android.graphics.Rect;

public interface FocusCallback {
    void beforeOnWindowFocusChanged(boolean hasWindowFocus);
    void afterOnWindowFocusChanged(boolean hasWindowFocus);
    public void beforeOnFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect);
    public void afterOnFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect);
}
