/*
 * Maps native log levels 0 to 3 onto the WXLogUtils debug, info, warn and error calls.
 */
package com.taobao.weex.render.bridge;

import com.taobao.weex.base.CalledByNative;
import com.taobao.weex.utils.WXLogUtils;

public class WXLogBridge {

    private final static int LOG_LEVEL_DEBUG = 0;
    private final static int LOG_LEVEL_INFO = 1;
    private final static int LOG_LEVEL_WARN = 2;
    private final static int LOG_LEVEL_ERROR = 3;

    @CalledByNative
    public static void log(int level, String msg) {
        if (level == LOG_LEVEL_DEBUG) {
            WXLogUtils.d(msg);
        } else if (level == LOG_LEVEL_INFO) {
            WXLogUtils.i(msg);
        } else if (level == LOG_LEVEL_WARN) {
            WXLogUtils.w(msg);
        } else if (level == LOG_LEVEL_ERROR) {
            WXLogUtils.e(msg);
        } else {
            // Any unrecognised level, whether negative or above 3, is logged as an error, so no
            // message is lost.
            WXLogUtils.e(msg);
        }
    }
}
