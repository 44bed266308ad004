/*
 * Holds one run of text with its colour string and joins a list of such runs into one
 * SpannableStringBuilder, giving each run its own foreground colour span. Equality compares both
 * fields as strings.
 */
package com.alibaba.ariver.commonability.map.app.data;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tb.ComponentRegistry;

/**
 * 富文本信息
 */
public class RichTextInfo implements Serializable {

    /**
     * 文本
     */
    public String desc;
    /**
     * 文本颜色
     */
    public String descColor;

    static {
        ComponentRegistry.register(833425512);
        ComponentRegistry.register(1028243835);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (!(o instanceof RichTextInfo)) { return false; }
        RichTextInfo that = (RichTextInfo)o;
        // TextUtils.equals treats two nulls as equal, so two empty instances compare equal.
        return TextUtils.equals(desc, that.desc) && TextUtils.equals(descColor, that.descColor);
    }

    @Override
    public int hashCode() {
        // Concatenation turns null into "null", so the hash stays defined for null fields and
        // agrees with equals.
        return (desc + descColor).hashCode();
    }

    public static SpannableStringBuilder getRichTextInfoString(List<RichTextInfo> infoList) {
        SpannableStringBuilder sb = new SpannableStringBuilder("");
        if (infoList == null || infoList.isEmpty()) {
            return sb;
        }

        StringBuilder textBuilder = new StringBuilder("");
        List<RichTextSpan> spans = new ArrayList<>();
        int sum = 0;
        for (RichTextInfo richTextInfo : infoList) {
            // Null entries and empty texts are skipped and take no space, so they get no span and
            // shift no offsets.
            if (richTextInfo == null || TextUtils.isEmpty(richTextInfo.desc)) {
                continue;
            }
            textBuilder.append(richTextInfo.desc);
            // Spans use running offsets: runs "ab" and "cde" give the text "abcde" with spans
            // [0,2) and [2,5).
            spans.add(RichTextSpan.create(sum, sum + richTextInfo.desc.length(), richTextInfo.descColor));
            sum += richTextInfo.desc.length();
        }

        // The whole text is appended before any span is set, so every span range already exists in
        // sb.
        sb.append(textBuilder.toString());

        for (RichTextSpan richTextSpan : spans) {
            sb.setSpan(new ForegroundColorSpan(richTextSpan.color), richTextSpan.start, richTextSpan.end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

}
