/*
 * Logging helpers that prefix a non-empty tag with "SmartPiece."; Loge sends the message to
 * Android's error log and drops it when the tag is empty.
 */
package com.taobao.search.smartpiece;

import android.text.TextUtils;
import android.util.Log;

public class SmartPieceLog {
    public static void Logd(String tag, String msg) {
        if (!TextUtils.isEmpty(tag)) {
            tag = "SmartPiece." + tag;
        }
    }


    public static void Loge(String tag, String msg) {
        if (!TextUtils.isEmpty(tag)) {
            tag = "SmartPiece." + tag;
            Log.e(tag, msg);
        }
    }
}
