/*
 * Builds a text bubble in code, measures it, and shows it in a popup centred horizontally above
 * the anchor. An empty config text shows nothing.
 */
package com.cyrarex.feimagesearch.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrarex.feimagesearch.config.bean.TakePictureHintConfig;
import com.cyrarex.feimagesearch.util.DimenUtils;

/** The remote config's hint, in a bubble over a tab button; a tap closes it. */
public class HintPopup {

    public static void show(View anchor, TakePictureHintConfig config) {
        if (TextUtils.isEmpty(config.text)) {
            return;
        }
        TextView text = new TextView(anchor.getContext());
        text.setText(config.text);
        text.setTextColor(Color.BLACK);
        text.setTextSize(12);
        int pad = DimenUtils.dp(8.0f);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(Color.WHITE);
        bubble.setCornerRadius(DimenUtils.dp(12.0f));
        text.setBackgroundDrawable(bubble);
        // Measuring before the popup exists gives the bubble's size, which the placement below
        // needs to centre it and lift it clear of the anchor.
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        // Window coordinates, as showAtLocation expects. Example: an anchor at x=100 with width
        // 200 and a bubble of width 120 give x = 100 + (200 - 120) / 2 = 140. y is the anchor's
        // top minus the bubble height minus a 4 dp gap.
        int[] xy = new int[2];
        anchor.getLocationInWindow(xy);
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY,
                xy[0] + (anchor.getWidth() - text.getMeasuredWidth()) / 2,
                xy[1] - text.getMeasuredHeight() - DimenUtils.dp(4.0f));
    }
}
