/*
 * Writes messages to the Android log at error level under one fixed tag.
 */
package com.taobao.htao.browser.utils;

import android.util.Log;

public class HTaoBrowserLog {
    
    private static final String TAG = "HATO-BROWSER";
    
    public static void error(String msg) {
        Log.e(TAG, msg);
    } 
}
