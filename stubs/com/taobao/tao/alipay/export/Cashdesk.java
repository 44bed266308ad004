/*
 * Stand-in for the maker's Alipay cashier entry (com.taobao.tao.alipay.export.Cashdesk). Without
 * the Alipay app the cashier is the H5 pay page: the order's "alipayURL" opens for the caller's
 * request code. Nothing is paid here; the caller hears back only what that page returns.
 */
package com.taobao.tao.alipay.export;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;

import java.util.Map;

public class Cashdesk {

    /** the cashier without waiting for its result */
    public static boolean invokeAlipay(Context context, Map<String, String> params) {
        return invokeAlipay(context, params, -1);
    }

    public static boolean invokeAlipay(Context context, Map<String, String> params, int requestCode) {
        String url = params == null ? null : params.get("alipayURL");
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Nav nav = Nav.from(context);
        if (context instanceof Activity) {
            nav.forResult(requestCode);
        }
        return nav.toUri(url);
    }
}
