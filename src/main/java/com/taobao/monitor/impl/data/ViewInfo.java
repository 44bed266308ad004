/*
 * Pools up to 64 position records. obtain reuses a pooled record or makes a new one, then fills it
 * with the view's root-relative box. recycle returns a record unless the pool is full.
 */
package com.taobao.monitor.impl.data;

import android.view.View;

import java.util.ArrayDeque;

/**
 * 一个 view 在根 view 中的位置，对象复用
 */
public class ViewInfo {
    private static final int MAX_POOL = 64;
    private static final ArrayDeque<ViewInfo> POOL = new ArrayDeque<>();

    public int left;
    public int top;
    public int right;
    public int bottom;

    private ViewInfo() {
    }

    public static ViewInfo obtain(View view, View rootView) {
        ViewInfo info;
        // The pool is locked only around poll and push, so filling the fields happens outside the
        // lock.
        synchronized (POOL) {
            info = POOL.poll();
        }
        if (info == null) {
            info = new ViewInfo();
        }
        int[] pos = ViewUtils.positionInRoot(view, rootView);
        info.left = pos[0];
        info.top = pos[1];
        info.right = pos[0] + view.getWidth();
        info.bottom = pos[1] + view.getHeight();
        return info;
    }

    public void recycle() {
        synchronized (POOL) {
            if (POOL.size() < MAX_POOL) {
                POOL.push(this);
            }
        }
    }
}
