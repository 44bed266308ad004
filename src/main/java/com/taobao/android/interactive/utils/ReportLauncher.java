package com.taobao.android.interactive.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;

/**
 * Opens the page where a user reports a video: the report link that the video's page gives.
 */
public class ReportLauncher {

    public static void launch(Context context, String reportUrl) {
        if (context == null || TextUtils.isEmpty(reportUrl)) {
            return;
        }
        Nav.from(context).toUri(reportUrl);
    }
}
