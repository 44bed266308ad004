package com.cyrarex.feimagesearch.util;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Finding views in a view tree.
 */
public class ViewUtil {

    /**
     * The first view of the class under root (root included), level by level from the top; null
     * when there is none or no root.
     */
    public static <T extends View> T findSubViewTopDown(View root, Class<T> cls) {
        Deque<View> queue = new ArrayDeque<>();
        if (root != null) {
            queue.add(root);
        }
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (cls.isInstance(view)) {
                return cls.cast(view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return null;
    }
}
