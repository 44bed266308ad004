package com.taobao.cainiao.logistic.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * A trace text whose phone numbers and web addresses can be tapped.
 */
public final class LinkTextUtil {

    private LinkTextUtil() {
    }

    public static SpannableString buildLinkText(Context context, String text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(spannable, Linkify.PHONE_NUMBERS | Linkify.WEB_URLS);
        return spannable;
    }
}
