/*
 * A horizontal row that removes and rebuilds one text tag for each ServiceData on every
 * setServices call. Colors come from the data's strings through SafeParser. An empty or unparsable
 * color falls back to a fixed border color or a transparent fill.
 */
package com.alibaba.android.cart.kit.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.cart.kit.utils.SafeParser;
import com.alibaba.android.cart.kit.utils.ViewMetrics;

import java.util.List;

/**
 * 一行服务标签：每个标签是带底色和边框的文字
 */
public class ServicePresenterView extends LinearLayout {

    /**
     * The color fields are strings for SafeParser.parseColor, such as "#RRGGBB", "#AARRGGBB" or a
     * color name.
     */
    public static class ServiceData {
        public String text;
        public String bgColor;
        public String borderColor;
    }

    public ServicePresenterView(Context context) {
        this(context, null);
    }

    public ServicePresenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setServices(List<ServiceData> services) {
        // Old tags are removed before the null check, so a null list leaves the row empty.
        removeAllViews();
        if (services == null) {
            return;
        }
        // The same 3dp value serves as each tag's side padding and right margin.
        int padding = ViewMetrics.dp2px(getContext(), 3);
        for (ServiceData data : services) {
            TextView tag = new TextView(getContext());
            tag.setText(data.text);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tag.setGravity(Gravity.CENTER);
            tag.setPadding(padding, 0, padding, 0);
            int borderColor = SafeParser.parseColor(data.borderColor, 0xFFFF5000);
            // The text uses the border color, including its fallback.
            tag.setTextColor(borderColor);
            GradientDrawable background = new GradientDrawable();
            background.setColor(SafeParser.parseColor(data.bgColor, 0x00000000));
            // The stroke width is 1 raw pixel, not 1dp.
            background.setStroke(1, borderColor);
            tag.setBackgroundDrawable(background);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = padding;
            addView(tag, lp);
        }
    }
}
