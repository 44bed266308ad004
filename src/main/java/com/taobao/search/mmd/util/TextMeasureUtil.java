package com.taobao.search.mmd.util;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Widths of texts as a view draws them.
 */
public final class TextMeasureUtil {

    private TextMeasureUtil() {
    }

    /** The width in pixels that the view's text takes in its paint, with the view's padding; -1 without a view. */
    public static int measureText(TextView view) {
        if (view == null) {
            return -1;
        }
        CharSequence text = view.getText();
        int width = TextUtils.isEmpty(text) ? 0 : (int) Math.ceil(view.getPaint().measureText(text.toString()));
        return width + view.getPaddingLeft() + view.getPaddingRight();
    }
}
