package com.taobao.tao;

import android.content.Intent;

import com.taobao.android.nav.Nav;

/**
 * Opens a link of the app from a place that has no activity at hand (such as a view's listener):
 * the page starts from the application, in a task of its own when none is running.
 */
public final class UrlNavStartMode {

    private UrlNavStartMode() {
    }

    public static boolean startWithUrl(String url) {
        return Nav.from(Globals.getApplication()).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).toUri(url);
    }
}
