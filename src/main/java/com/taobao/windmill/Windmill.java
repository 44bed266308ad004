package com.taobao.windmill;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;

import java.util.Map;

/** Opens mini app pages. */
public class Windmill {

    /** Opens the mini app page given as "url"; the app's mini app container takes the link. */
    public static boolean navigateTo(Context context, Map<String, Object> params) {
        Object url = params == null ? null : params.get("url");
        if (context == null || url == null || TextUtils.isEmpty(url.toString())) {
            return false;
        }
        return Nav.from(context).toUri(url.toString());
    }
}
