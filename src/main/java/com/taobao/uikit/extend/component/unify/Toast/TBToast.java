/*
 * Wraps a platform Toast whose view is a TextView styled in the constructor; callers obtain an
 * instance through a makeText factory, may adjust the text size, and then call show.
 */
package com.taobao.uikit.extend.component.unify.Toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The unified toast: white text on a dark rounded box, shown for the given time (short when none).
 */
public class TBToast {
    /**
     * Milliseconds: a duration above this picks the long platform length, and anything up to and
     * including it picks the short one.
     */
    private static final long SHORT_DURATION = 2000;

    private final Toast toast;
    private final TextView textView;

    private TBToast(Context context, CharSequence text, long duration) {
        textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        // 12 dp converted to pixels, e.g. 24 px at density 2; the vertical padding and corner
        // radius are half of it.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        textView.setBackground(background);
        toast = new Toast(context);
        toast.setView(textView);
        // Toast accepts only its two fixed lengths, so 2000 maps to LENGTH_SHORT, 3500 to
        // LENGTH_LONG, and zero or negative values to short.
        toast.setDuration(duration > SHORT_DURATION ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static TBToast makeText(Context context, CharSequence text) {
        return new TBToast(context, text, SHORT_DURATION);
    }

    public static TBToast makeText(Context context, CharSequence text, long duration) {
        return new TBToast(context, text, duration);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    public void show() {
        toast.show();
    }
}
