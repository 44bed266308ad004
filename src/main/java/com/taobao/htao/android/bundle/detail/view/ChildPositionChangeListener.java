/*
 * Callback contract that reports, by child index, whether that child is at the top or at the
 * bottom.
 */
package com.taobao.htao.android.bundle.detail.view;

public interface ChildPositionChangeListener {
    public void childAtTop(int childIndex,boolean isAtTop);
    public void childAtBottom(int childIndex,boolean isAtBottom);
}
