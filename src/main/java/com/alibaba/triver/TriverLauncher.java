package com.alibaba.triver;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.android.nav.Nav;

/** Opens a mini app: its link (which names the app) goes through the app's router to the mini app container, with the extras. */
public class TriverLauncher {
    public static void openApp(Context context, Uri uri, Bundle extras) {
        Nav.from(context).withExtras(extras).toUri(uri);
    }
}
