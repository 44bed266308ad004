/*
 * Logs at error level the label part of a whitelist entry, along with the subject and content
 * fields and the current time.
 */
package com.taobao.android.hresource;

import android.util.Log;

class PageEventLogger implements PageRunnable {
    String subject;
    String content;

    @Override
    public void run(String arg) {
        String dst = arg.split("\\|")[1];

        Log.e(HResourceManager.TAG, "activity '" + dst + "' " + subject + "=" + content + " at: " + System.currentTimeMillis());
    }
}
