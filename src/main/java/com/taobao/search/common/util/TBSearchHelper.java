package com.taobao.search.common.util;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.view.View;

/**
 * Text helpers of the search pages.
 */
public final class TBSearchHelper {

    private TBSearchHelper() {
    }

    /**
     * The text with each place of the word in it drawn on the word's colour (the default colour
     * when it has none or a broken one) and in the given style.
     */
    public static SpannableStringBuilder formatColorBackGround(String text, String word, String color,
                                                               CharacterStyle style, int defaultColor) {
        SpannableStringBuilder span = new SpannableStringBuilder(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(word)) {
            return span;
        }
        int background = defaultColor;
        try {
            if (!TextUtils.isEmpty(color)) {
                background = Color.parseColor(color);
            }
        } catch (IllegalArgumentException e) {
            background = defaultColor;
        }
        for (int start = text.indexOf(word); start >= 0; start = text.indexOf(word, start + word.length())) {
            span.setSpan(new BackgroundColorSpan(background), start, start + word.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(CharacterStyle.wrap(style), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Plays the animation resource on the view; the call back hears its start.
     */
    public static void goneWithAniExtend(Context context, View view, int animRes, TBSearchAniHelperExtend.AniCallBack callBack) {
        TBSearchAniHelperExtend.startAnimation(context, view, animRes, callBack);
    }
}
