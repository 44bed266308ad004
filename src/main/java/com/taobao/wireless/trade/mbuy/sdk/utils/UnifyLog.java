package com.taobao.wireless.trade.mbuy.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

/** One log line per call: the tag, then the given parts joined by "|". */
public class UnifyLog {

    public static void e(String tag, String... msgs) {
        Log.e(tag, msgs != null ? TextUtils.join("|", msgs) : "");
    }
}
