package com.taobao.cainiao.logistic.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colours the marked parts of a trace text: a part between 【 and 】 (the brackets stay) or a
 * phone number of 7 or more digits.
 */
public final class TextHighlightUtil {

    private static final Pattern MARKED = Pattern.compile("【[^】]*】|\\d[\\d-]{5,}\\d");

    private TextHighlightUtil() {
    }

    public static SpannableString highlight(Context context, String text, int colorRes) {
        SpannableString result = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        int color = context.getResources().getColor(colorRes);
        Matcher matcher = MARKED.matcher(text);
        while (matcher.find()) {
            result.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
