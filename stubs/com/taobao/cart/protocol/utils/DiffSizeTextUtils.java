// Stand-in for the cart SDK's text helper (com.taobao.cart.protocol.utils.DiffSizeTextUtils):
// shows the tail of a price or title in a smaller size.
package com.taobao.cart.protocol.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

public class DiffSizeTextUtils {

    private static final float SMALL = 0.75f;

    /**
     * The decimals of a price ("12.50": ".50") are smaller.
     */
    public static void setPriceText(TextView view, String price) {
        setTitleText(view, price, '.');
    }

    /**
     * The text from the first split character on is smaller; without it the text stays as is.
     */
    public static void setTitleText(TextView view, String text, char split) {
        if (view == null) {
            return;
        }
        int index = text == null ? -1 : text.indexOf(split);
        if (index < 0) {
            view.setText(text);
            return;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(SMALL), index, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }
}
