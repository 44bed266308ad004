/*
 * Creates and styles the text tags shown in filter panels, switching them between selected and
 * normal looks. The selected look is an orange text color with a highlighted background, and the
 * normal look is dark text on the common background. A default tag width and height are kept in
 * static fields that any caller can set. Every later tag inflated into a GridLayout uses them, so
 * the last sizes set apply to all panels.
 */
package com.taobao.search.sf.widgets.filter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.search.common.util.SearchDensityUtil;
import com.taobao.search.common.util.SearchLog;
import com.taobao.tao.Globals;

public class FilterTagUtil {
    private static final int SELECTEDCOLOR = Color.parseColor("#FF5000");
    private static final int NORMALCOLOR = Color.parseColor("#333333");
    private static final int SELECTEDRES = R.drawable.tbsearch_filter_tag_selected_bg;
    private static final int NORMALRES = R.drawable.tbsearch_filter_common_tag_background;

    /**
     * Zero means "not set": createTag then keeps the size from the inflated layout.
     */
    private static int tagWidth = 0;
    private static int tagHeight = 0;

    /**
     * Inflates with attachToParent false, so the caller must add the view to root itself. The root
     * is still used to build layout params of the right type. The object is stored as the view
     * tag, so click handlers can read the bound bean back.
     */
    public static TextView createTag(@LayoutRes int resID, @Nullable ViewGroup root, Object object, String text) {
        TextView tagItem = (TextView) LayoutInflater.from(Globals.getApplication()).inflate(resID, root, false);
        if (!TextUtils.isEmpty(text)) {
            tagItem.setText(text);
        }
        if (object != null) {
            tagItem.setTag(object);
        }
        // The default tag size is only applied when the tags are laid out in a GridLayout
        if (root instanceof GridLayout) {
            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) tagItem.getLayoutParams();

            if (tagWidth != 0) {
                layoutParams.width = tagWidth;
            }
            if (tagHeight != 0) {
                layoutParams.height = tagHeight;
            }
            tagItem.setLayoutParams(layoutParams);
        }
        return tagItem;
    }

    public static void setTagDefaultWidth(int w) {
        tagWidth = w;
    }

    public static void setTagDefaultHeight(int h) {
        tagHeight = h;
    }

    public static void setTagSelected(TextView tagView) {
        if (tagView == null) {
            SearchLog.Loge("FilterTagUtil", "current tagView is null");
            return;
        }
        if (tagView.getText() != null) {
            // Appends a "selected" marker to the content description so accessibility services
            // announce the state; setTagNormal restores the plain text.
            tagView.setContentDescription(tagView.getText().toString() + "已选中");
        }
        tagView.setTextColor(SELECTEDCOLOR);
        tagView.setBackgroundResource(SELECTEDRES);
    }

    public static void setTagNormal(TextView tagView) {
        if (tagView == null) {
            SearchLog.Loge("FilterTagUtil", "current tagView is null");
            return;
        }
        if (tagView.getText() != null) {
            tagView.setContentDescription(tagView.getText().toString());
        }
        tagView.setTextColor(NORMALCOLOR);
        tagView.setBackgroundResource(NORMALRES);
    }

    /**
     * Recolors every TextView child and resizes the container to fit its children plus 9 dp
     * padding on each side. Example: children measuring 100 px and 60 px, with 9 dp equal to 18
     * px, give a width of 160 + 36 = 196 px. If all children measure zero, the width is left
     * unchanged.
     */
    public static void setComplexTagSelected(LinearLayout tagView) {
        int width = 0;
        int childCount = tagView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = tagView.getChildAt(i);
            if (child instanceof TextView) {
                final TextView textView = ((TextView) child);
                textView.setTextColor(SELECTEDCOLOR);
            }
            // measure(0, 0) passes an UNSPECIFIED spec, so each child reports its natural size
            // without waiting for a layout pass.
            child.measure(0, 0);
            width = width + child.getMeasuredWidth();
        }
        if (width != 0) {
            ViewGroup.LayoutParams params = tagView.getLayoutParams();
            params.width = width + 2 * SearchDensityUtil.dip2px(9);
            tagView.setLayoutParams(params);
        }
        tagView.setBackgroundResource(SELECTEDRES);
    }

    /**
     * Restores colors and background only; the width set by setComplexTagSelected stays as it is.
     */
    public static void setComplexTagUnSelected(LinearLayout tagView) {
        tagView.setBackgroundResource(NORMALRES);
        int childCount = tagView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = tagView.getChildAt(i);
            if (child instanceof TextView) {
                final TextView textView = ((TextView) child);
                textView.setTextColor(NORMALCOLOR);
            }
        }
    }

}
