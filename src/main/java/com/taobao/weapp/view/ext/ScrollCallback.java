/*
 * Declares before and after hooks for scroll position changes, given new and old offsets, and for
 * computeScroll.
 */
package com.taobao.weapp.view.ext;

public interface ScrollCallback {
    public void beforeOnScrollChanged(int l, int t, int oldl, int oldt);
    public void afterOnScrollChanged(int l, int t, int oldl, int oldt);
    
    public void beforeComputeScroll();
    public void afterComputeScroll();
}
