package com.taobao.cainiao.util;

/**
 * The name the card fragment uses for {@link HighlightTextUtil}.
 */
public final class TextHighlightUtil {

    private TextHighlightUtil() {
    }

    public static android.text.SpannableStringBuilder highlight(String text, java.util.List<String> highlights, int color) {
        return HighlightTextUtil.highlight(text, highlights, color);
    }

    /** the same as {@link #highlight} */
    public static android.text.SpannableStringBuilder buildHighlightText(String text, java.util.List<String> highlights, int color) {
        return highlight(text, highlights, color);
    }
}
