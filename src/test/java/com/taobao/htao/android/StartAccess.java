package com.taobao.htao.android;

import android.content.Intent;

/** Start's helpers for tests of other packages. */
public class StartAccess {
    public static Intent intent(Intent intent) {
        return Start.intent(intent);
    }
}
