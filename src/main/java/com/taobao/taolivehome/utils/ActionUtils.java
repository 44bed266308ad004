/*
 * Builds navigation URLs carrying the logged-in user's id and opens them with Nav, extending the
 * shared uikit ActionUtils.
 */
package com.taobao.taolivehome.utils;

import android.app.Activity;

import com.taobao.android.nav.Nav;
import com.taobao.login4android.api.Login;

public class ActionUtils extends com.taobao.taolive.uikit.utils.ActionUtils {

    /**
     * isHost picks the host detail page keyed by broadcasterId; otherwise it opens a personal home
     * page keyed by user_id.
     */
    public static void gotoMyActivity(Activity activity, boolean isHost) {
        String url;
        if (!isHost) {
            url = "https://account.example/account_page/daren_home.htm?wh_weex=true&user_id=" + Login.getUserId() + "&wh_appbar=true";
        } else {
            url = "https://live.example/wow/tblive/act/host-detail?wh_weex=true&broadcasterId=" + Login.getUserId();
        }

        Nav.from(activity).toUri(url);
    }

    /** Opens the live search page. */
    public static void gotoSearchActivity(Activity activity) {
        Nav.from(activity).toUri("https://live.example/wow/tblive/act/search?wh_weex=true");
    }
}
