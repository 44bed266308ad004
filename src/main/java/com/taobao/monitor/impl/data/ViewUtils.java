/*
 * Helpers for completeness checks: a view's top-left offset from a root view, whether the view
 * overlaps the root's on-screen area, and an array of a group's children. The screen size is read
 * once, when the class loads.
 */
package com.taobao.monitor.impl.data;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * 计算绘制完成度用到的 view 工具
 */
public class ViewUtils {
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    /** view 左上角在根 view 中的位置 */
    static int[] positionInRoot(View view, View rootView) {
        int[] pos = new int[2];
        int[] rootPos = new int[2];
        view.getLocationInWindow(pos);
        rootView.getLocationInWindow(rootPos);
        // Subtracting the root's window position makes both coordinates relative to the root. For
        // example, a view at y 300 with the root at y 100 gives 200.
        pos[0] -= rootPos[0];
        pos[1] -= rootPos[1];
        return pos;
    }

    /** view 与根 view 的可见区域（不超出屏幕）有交集 */
    public static boolean isInVisibleArea(View view, View rootView) {
        int[] pos = positionInRoot(view, rootView);
        // A root taller than the screen counts only its first screen height.
        int right = Math.min(rootView.getWidth(), screenWidth);
        int bottom = Math.min(rootView.getHeight(), screenHeight);
        return pos[0] < right && pos[0] + view.getWidth() > 0
                && pos[1] < bottom && pos[1] + view.getHeight() > 0;
    }

    public static View[] getChildren(ViewGroup viewGroup) {
        int count = viewGroup.getChildCount();
        View[] children = new View[count];
        for (int i = 0; i < count; i++) {
            children[i] = viewGroup.getChildAt(i);
        }
        return children;
    }
}
