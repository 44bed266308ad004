package com.taobao.htao.android;

import android.app.Activity;
import android.content.Intent;

/** Start's helpers for tests of other packages. */
public class StartAccess {
    public static Intent intent(Intent intent) {
        return Start.intent(intent);
    }

    public static Activity launch(Intent intent) throws ClassNotFoundException {
        return Start.launch(intent);
    }
}
