// Stand-in for the image SDK's log (com.taobao.tao.image.Logger): writes to the Android log;
// called members only.
package com.taobao.tao.image;

import android.util.Log;

public class Logger {

    public static void error(String tag, String format, Object... args) {
        Log.e(tag, args == null || args.length == 0 ? format : String.format(format, args));
    }
}
