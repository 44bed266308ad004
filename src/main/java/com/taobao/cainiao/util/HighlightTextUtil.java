/*
 * Builds a spannable copy of the text and puts one colour span over the first place each piece
 * occurs, so later occurrences stay plain. A null text gives an empty builder.
 */
package com.taobao.cainiao.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.List;

/**
 * Colours each given piece of a text where it first occurs.
 */
public final class HighlightTextUtil {

    private HighlightTextUtil() {
    }

    public static SpannableStringBuilder highlight(String text, List<String> highlights, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (text == null || highlights == null) {
            return builder;
        }
        for (String highlight : highlights) {
            // Empty or null pieces are skipped, since indexOf("") would match at 0 and the span
            // would cover nothing.
            if (TextUtils.isEmpty(highlight)) {
                continue;
            }
            int start = text.indexOf(highlight);
            if (start >= 0) {
                // Overlapping pieces each get their own span.
                builder.setSpan(new ForegroundColorSpan(color), start, start + highlight.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
