package com.alibaba.mobileim.fundamental.widget.image.callback;

/**
 * Hooks run around the host's onSizeChanged.
 */
public interface SizeChangeCallback {
    void beforeOnSizeChanged(int w, int h, int oldw, int oldh);

    void afterOnSizeChanged(int w, int h, int oldw, int oldh);
}
