/*
 * Stand-in for the Weex SDK's exception reporter (com.taobao.weex.utils.WXExceptionUtils): a
 * critical error of a page goes to the log; nothing is uploaded.
 */
package com.taobao.weex.utils;

import com.taobao.weex.common.WXErrorCode;

import java.util.Map;

public class WXExceptionUtils {

    public static void commitCriticalExceptionRT(String instanceId, WXErrorCode errCode, String function,
                                                 String exception, Map<String, String> extParams) {
        WXLogUtils.e("WXExceptionUtils", "instance " + instanceId + " " + errCode + " in " + function + ": "
                + exception + (extParams == null ? "" : " " + extParams));
    }
}
