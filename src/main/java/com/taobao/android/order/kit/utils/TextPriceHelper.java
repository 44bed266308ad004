/*
 * Sets a price string on a text view. When emphasis is asked for, it enlarges the digits before
 * the decimal point; otherwise it sets the string unchanged.
 */
package com.taobao.android.order.kit.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

/**
 * Shows a price such as "￥25.80" with its whole part larger than its sign and cents, when
 * emphasised; otherwise as it stands.
 */
public class TextPriceHelper {

    private static final int DEFAULT_BIG_SIZE = 14;

    public static void setPriceText(TextView view, String price, boolean emphasise) {
        setPriceText(view, price, emphasise, DEFAULT_BIG_SIZE);
    }

    public static void setPriceText(TextView view, String price, boolean emphasise, int bigSizeSp) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(price) || !emphasise) {
            view.setText(price);
            return;
        }
        // Skips leading non-digits such as the currency sign; for "￥25.80" start becomes 1.
        int start = 0;
        while (start < price.length() && !Character.isDigit(price.charAt(start))) {
            start++;
        }
        // The large run ends at the first '.' after start, or at the end of the string. "￥25.80"
        // gives end 3, so only "25" is enlarged.
        int end = price.indexOf('.', start);
        if (end < 0) {
            end = price.length();
        }
        SpannableString text = new SpannableString(price);
        // With no digit at all, start equals the length, so no span is set.
        if (start < end) {
            // The true flag makes the span read bigSizeSp as dp.
            text.setSpan(new AbsoluteSizeSpan(bigSizeSp, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
    }
}
