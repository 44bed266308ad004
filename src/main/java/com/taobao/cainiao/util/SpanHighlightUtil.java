package com.taobao.cainiao.util;

/**
 * The name the trace list's merged-package tip uses for {@link HighlightTextUtil}.
 */
public final class SpanHighlightUtil {

    private SpanHighlightUtil() {
    }

    public static android.text.SpannableStringBuilder highlight(String text, java.util.List<String> highlights, int color) {
        return HighlightTextUtil.highlight(text, highlights, color);
    }
}
