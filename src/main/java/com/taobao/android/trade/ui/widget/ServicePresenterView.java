/*
 * setServices rebuilds the row each time: it removes all tags, then adds one TextView for each
 * entry that has text. Each tag is drawn on a GradientDrawable filled and stroked with the entry's
 * colors. Null entries and entries with empty text are skipped, and a null list leaves the row
 * empty.
 */
package com.taobao.android.trade.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A row of service tags of an item (e.g. "7-day return"): each tag is a small text with its own
 * background and border color.
 */
public class ServicePresenterView extends LinearLayout {

    public static class ServiceData {
        public String text;
        public String bgColor;
        public String borderColor;
    }

    public ServicePresenterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ServicePresenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setServices(List<ServiceData> services) {
        removeAllViews();
        if (services == null) {
            return;
        }
        // Padding, stroke and margin below are in dp, multiplied by density and truncated to whole
        // pixels.
        float density = getResources().getDisplayMetrics().density;
        for (ServiceData service : services) {
            if (service == null || TextUtils.isEmpty(service.text)) {
                continue;
            }
            TextView tag = new TextView(getContext());
            tag.setText(service.text);
            tag.setTextSize(10);
            tag.setGravity(Gravity.CENTER);
            tag.setPadding((int) (3 * density), 0, (int) (3 * density), 0);
            GradientDrawable background = new GradientDrawable();
            background.setColor(parseColor(service.bgColor, Color.TRANSPARENT));
            // Half a dp, but at least 1 px. At density 1.5 it is 0.75, truncated to 0 and raised
            // to 1; at 3.0 it is 1.5, truncated to 1.
            background.setStroke(Math.max(1, (int) (0.5f * density)), parseColor(service.borderColor, Color.GRAY));
            tag.setBackgroundDrawable(background);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Every tag gets the 4 dp right margin, the last tag included.
            lp.rightMargin = (int) (4 * density);
            addView(tag, lp);
        }
    }

    private static int parseColor(String color, int def) {
        // Empty text gives the default, and so does text Color.parseColor rejects with
        // IllegalArgumentException. For example, "red" parses, but "#12" falls back to transparent
        // for the fill or gray for the border.
        try {
            return TextUtils.isEmpty(color) ? def : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return def;
        }
    }
}
