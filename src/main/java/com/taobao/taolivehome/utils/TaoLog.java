/*
 * Thin wrappers over TLog at four levels, all under the module name TaoLive. A call with a null
 * tag or message is dropped, and the static isPrintLog flag gates every write. The tag and message
 * go to TLog together as a two-element array.
 */
package com.taobao.taolivehome.utils;

import com.taobao.tao.log.TLog;

public class TaoLog {
    public static final String MODULE_NAME = "TaoLive";
    /**
     * No method here changes it, so every call with a non-null tag and message is written.
     */
    private static boolean isPrintLog = true;

    public static void logd(String tag, String logcatContent) {
        if (tag == null || logcatContent == null) {
            return;
        }
        if (isPrintLog) {
            TLog.logd("TaoLive", new String[]{tag, logcatContent});
        }
    }

    public static void Loge(String tag, String logcatContent) {
        if (tag == null || logcatContent == null) {
            return;
        }
        if (isPrintLog) {
            TLog.loge("TaoLive", new String[]{tag, logcatContent});
        }
    }

    public static void Logi(String tag, String logcatContent) {
        if (tag == null || logcatContent == null) {
            return;
        }
        if (isPrintLog) {
            TLog.logi("TaoLive", new String[]{tag, logcatContent});
        }
    }

    public static void logw(String tag, String logcatContent) {
        if (tag == null || logcatContent == null) {
            return;
        }
        if (isPrintLog) {
            TLog.logw("TaoLive", new String[]{tag, logcatContent});
        }
    }
}
