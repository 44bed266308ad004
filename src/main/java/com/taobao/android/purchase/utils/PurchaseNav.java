/*
 * Opens a url through Nav with the given extras and returns Nav's navigation result.
 */
package com.taobao.android.purchase.utils;

import android.content.Context;
import android.os.Bundle;

import com.taobao.android.nav.Nav;

public class PurchaseNav {

    /** Opens the url with the extras. */
    public static boolean jumpTo(Context context, Bundle extras, String url) {
        return Nav.from(context).withExtras(extras).toUri(url);
    }
}
