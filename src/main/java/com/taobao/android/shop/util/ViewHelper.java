/*
 * Null-tolerant view helpers. Each setter looks up a child by id under a parent through find. It
 * does nothing when the parent or the child is missing, or, for text, when the child is not a
 * TextView. addContentView swaps a container's content.
 */
package com.taobao.android.shop.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Null-safe helpers for the shop's views.
 */
public class ViewHelper {

    /** Shows the view as the container's only content, taking it from a container it was in. */
    public static void addContentView(ViewGroup container, View content) {
        if (container == null || content == null) {
            return;
        }
        // A view can have only one parent, so adding it to the container while it is still
        // attached elsewhere would throw; it is detached first.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // Clearing first leaves content as the only child; if content was already in this
        // container, it was removed above and is added back here.
        container.removeAllViews();
        container.addView(content);
    }

    public static void setBackgroundResource(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    /** The parent's child with the id; the setters below skip a missing one. */
    private static View find(View parent, int id) {
        return parent != null ? parent.findViewById(id) : null;
    }

    public static void setOnClickListener(View parent, int id, View.OnClickListener listener) {
        View view = find(parent, id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setVisible(View parent, int id, boolean visible) {
        View view = find(parent, id);
        if (view != null) {
            // Hiding uses GONE rather than INVISIBLE, so the view also gives up its layout space.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setEnabled(View parent, int id, boolean enabled) {
        View view = find(parent, id);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static void setText(View parent, int id, CharSequence text) {
        View view = find(parent, id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public static void setTextRes(View parent, int id, int resId) {
        View view = find(parent, id);
        if (view instanceof TextView) {
            ((TextView) view).setText(resId);
        }
    }
}
