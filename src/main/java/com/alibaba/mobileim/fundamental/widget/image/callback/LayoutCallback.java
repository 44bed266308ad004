package com.alibaba.mobileim.fundamental.widget.image.callback;

/**
 * Hooks run around the host's onLayout; l, t, r and b are the layout bounds.
 */
public interface LayoutCallback {
    void beforeOnLayout(boolean changed, int l, int t, int r, int b);

    void afterOnLayout(boolean changed, int l, int t, int r, int b);
}
