package com.cyrarex.imagesearch.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;

/** What a page must know of the phone it runs on. */
public class PhoneInfo {

    /** Meizu phones show a smart bar with the action bar: the full-screen pages hide it there. */
    public static void hiddenActionBar4MeiZhu(Activity activity) {
        if (activity == null || Build.MANUFACTURER == null || !Build.MANUFACTURER.toLowerCase().contains("meizu")) {
            return;
        }
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
