package com.taobao.tao.purchase.utils;

import android.util.Log;

/** Writes an answer to the log in pieces short enough for logcat. */
public class MtopDataLogUtils {

    private static final String TAG = "MtopDataLog";
    private static final int CHUNK = 3000;

    public static void logMtop(byte[] mtopBytes) {
        if (mtopBytes == null) {
            return;
        }
        String text = new String(mtopBytes);
        for (int i = 0; i < text.length(); i += CHUNK) {
            Log.d(TAG, text.substring(i, Math.min(text.length(), i + CHUNK)));
        }
    }
}
