package com.taobao.tao.recommend2.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View helpers of the feed: finding a card's container around or inside a view, the empty
 * placeholder of a card that can't be made, and dp to px.
 */
public class ViewUtil {

    /** The nearest ancestor of view of the given class, or null. */
    @Nullable
    public static <T> T findParentView(Class<T> clazz, @Nullable View view) {
        ViewParent parent = view == null ? null : view.getParent();
        while (parent != null) {
            if (clazz.isInstance(parent)) {
                return clazz.cast(parent);
            }
            parent = parent.getParent();
        }
        return null;
    }

    /** The first descendant of group of the given class, depth first, or null. */
    @Nullable
    public static <T> T findChildViewDFS(Class<T> clazz, @Nullable ViewGroup group) {
        if (group == null) {
            return null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (clazz.isInstance(child)) {
                return clazz.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = findChildViewDFS(clazz, (ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view that takes no room, in place of a card that can't be made. */
    public static View getEmptyView(Context context) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        return view;
    }

    public static float dipToPixels(Context context, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }
}
