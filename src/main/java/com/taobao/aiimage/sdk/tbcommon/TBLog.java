/*
 * Platform logger behind IMLog, created fresh by getMLog. While isDebug is true, only the varargs
 * loge writes to Android's error log, under the tag prefixed with AiImageLog_. The other methods
 * build the message without emitting it.
 */
package com.taobao.aiimage.sdk.tbcommon;

import android.util.Log;

import com.taobao.aiimage.sdk.common.log.IMLog;

public class TBLog implements IMLog {
    private static boolean isDebug = true;

    public static IMLog getMLog() {
        return new TBLog();
    }

    private TBLog() {

    }

    @Override
    public void logd(String tag, Object... content) {
        if (isDebug) {
            getLogString(content);
        }
    }

    @Override
    public void loge(String tag, Object... content) {
        if (isDebug) {
            String logString = getLogString(content);
            Log.e("AiImageLog_" + tag, logString);
        }
    }

    @Override
    public void loge(String tag, Object content, Throwable e) {
        if (isDebug) {
            getLogString(content);
        }
    }

    /**
     * Appends a space after each non-null value and none after null, e.g. ("a", null, 3) gives "a
     * null3 ".
     */
    private String getLogString(Object... content) {
        String logStr = "";
        for (int i = 0; i < content.length; i++) {
            logStr += content[i] == null ? "null" : content[i] + " ";
        }
        return logStr;
    }
}
