package com.taobao.android.hresource;

import android.util.Log;

/**
 * Logs at error level that the labelled page went idle, along with the current time.
 */
class PageIdleLogger implements PageRunnable {
    @Override
    public void run(String arg) {
        String dst = arg.split("\\|")[1];

        Log.e(HResourceManager.TAG, "activity '" + dst + "' idle at: " + System.currentTimeMillis());
    }
}
