/*
 * Declares before and after hooks taking the onLayout changed flag and bounds.
 */
package com.taobao.weapp.view.ext;

public interface LayoutCallback {
    void beforeOnLayout(boolean changed, int l, int t, int r, int b);
    void afterOnLayout(boolean changed, int l, int t, int r, int b);
}
