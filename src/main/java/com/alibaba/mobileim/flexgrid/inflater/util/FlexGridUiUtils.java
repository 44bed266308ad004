/*
 * Styles a TextView as a button from a style code and whether it has an action. With an action,
 * "bb" and "bt" get a rounded orange gradient with white text, "bg" a rounded light-grey fill and
 * "bn" no background. Without an action, "bb" and "bt" get a white pill with a blue outline and
 * blue text, "bg" a white pill with a grey outline and "bn" no background with grey text. Codes
 * match ignoring case, and any other code leaves the button unchanged.
 */
package com.alibaba.mobileim.flexgrid.inflater.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.alibaba.mobileim.utility.IMUtil;

public class FlexGridUiUtils {
    /**
     * style must be non-null because equalsIgnoreCase is called on it. The corner radius comes
     * from IMUtil.dip2px(context, 25), so buttons up to 50 dp tall get fully round ends.
     */
    public static void setButtonStyle(Context context, TextView button, String style, boolean hasAction) {
        if (hasAction) {
            if (style.equalsIgnoreCase("bb")) {
                int dp25 = IMUtil.dip2px(context, 25);
                int startColor = Color.parseColor("#FF7700");
                int endColor = Color.parseColor("#FFBA00");
                int[] colors = new int[2];
                // endColor goes first, so under LEFT_RIGHT the gradient runs from #FFBA00 at the
                // left to #FF7700 at the right.
                colors[0] = endColor;
                colors[1] = startColor;
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                gradientDrawable.setCornerRadius(dp25);
                // A stroke width of 0 draws no visible border.
                gradientDrawable.setStroke(0, 0);
                button.setBackgroundDrawable(gradientDrawable);
                button.setTextColor(Color.WHITE);
            } else if (style.equalsIgnoreCase("bg")) {
                int dp25 = IMUtil.dip2px(context, 25);
                int color = Color.parseColor("#F4F4F4");
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(color);
                gradientDrawable.setCornerRadius(dp25);
                gradientDrawable.setStroke(0, 0);
                button.setBackgroundDrawable(gradientDrawable);
                button.setTextColor(Color.parseColor("#666666"));
            } else if (style.equalsIgnoreCase("bn")) {
                // Clearing the background leaves only the text color to set this style apart.
                button.setBackgroundDrawable(null);
                button.setTextColor(Color.parseColor("#666666"));
            } else if (style.equalsIgnoreCase("bt")) {
                int dp25 = IMUtil.dip2px(context, 25);
                int startColor = Color.parseColor("#FF7700");
                int endColor = Color.parseColor("#FFBA00");
                int[] colors = new int[2];
                colors[0] = endColor;
                colors[1] = startColor;
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                gradientDrawable.setCornerRadius(dp25);
                gradientDrawable.setStroke(0, 0);
                button.setBackgroundDrawable(gradientDrawable);
                button.setTextColor(Color.WHITE);
            }
        } else {
            if (style.equalsIgnoreCase("bb")) {
                int dp25 = IMUtil.dip2px(context, 25);
                int startColor = Color.parseColor("#3089DC");
                int endColor = Color.parseColor("#FFFFFF");
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(endColor);
                gradientDrawable.setCornerRadius(dp25);
                // setStroke takes its width in pixels, so the outline is one physical pixel at any
                // density; startColor is the outline and endColor the fill.
                gradientDrawable.setStroke(1, startColor);
                button.setBackgroundDrawable(gradientDrawable);
                button.setTextColor(Color.parseColor("#3089DC"));
            } else if (style.equalsIgnoreCase("bg")) {
                int dp25 = IMUtil.dip2px(context, 25);
                int startColor = Color.parseColor("#C4C6CF");
                int endColor = Color.parseColor("#FFFFFF");
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(endColor);
                gradientDrawable.setCornerRadius(dp25);
                gradientDrawable.setStroke(1, startColor);
                button.setBackgroundDrawable(gradientDrawable);
                button.setTextColor(Color.parseColor("#5F646E"));
            } else if (style.equalsIgnoreCase("bn")) {
                button.setBackgroundDrawable(null);
                button.setTextColor(Color.parseColor("#5F646E"));
            } else if (style.equalsIgnoreCase("bt")) {
                int dp25 = IMUtil.dip2px(context, 25);
                int startColor = Color.parseColor("#3089DC");
                int endColor = Color.parseColor("#FFFFFF");
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(endColor);
                gradientDrawable.setCornerRadius(dp25);
                gradientDrawable.setStroke(1, startColor);
                button.setBackgroundDrawable(gradientDrawable);
                button.setTextColor(Color.parseColor("#3089DC"));
            }
        }
    }
}
