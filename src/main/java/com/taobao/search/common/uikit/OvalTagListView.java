/*
 * Rebuilds a horizontal row of TextViews, one per string, each with its own grey rounded
 * background drawable; each call to setTags replaces the tags shown before.
 */
package com.taobao.search.common.uikit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tao.util.DensityUtil;

import java.util.List;

/**
 * A row of short texts, each in a rounded grey tag.
 */
public class OvalTagListView extends LinearLayout {

    public OvalTagListView(Context context) {
        this(context, null);
    }

    public OvalTagListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTags(List<String> tags) {
        // Clearing first means a second call replaces the tags, and a null list leaves the row
        // empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        // One 4 dp size sets the side padding, the gap after each tag and, doubled, the corner
        // radius; if it converts to 8 px, the radius is 16 px.
        int pad = DensityUtil.dip2px(getContext(), 4);
        for (String tag : tags) {
            TextView text = new TextView(getContext());
            text.setText(tag);
            text.setSingleLine();
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            text.setTextColor(Color.parseColor("#FF666666"));
            text.setPadding(pad, 0, pad, 0);
            GradientDrawable oval = new GradientDrawable();
            oval.setColor(Color.parseColor("#FFF2F2F2"));
            oval.setCornerRadius(pad * 2);
            text.setBackground(oval);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The gap follows every tag, the last one included.
            params.rightMargin = pad;
            addView(text, params);
        }
    }
}
