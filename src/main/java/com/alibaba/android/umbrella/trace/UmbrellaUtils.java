/*
 * Classifies a result code as flow control: true for an empty or null code, or for any of four
 * fixed system codes.
 */
package com.alibaba.android.umbrella.trace;

import android.text.TextUtils;

public class UmbrellaUtils {
    public static boolean isFlowControll(String code) {
        return TextUtils.isEmpty(code) || code.equals("FAIL_SYS_TRAFFIC_LIMIT") || code.equals("ANDROID_SYS_API_41X_ANTI_ATTACK") || code.equals("FAIL_SYS_USER_VALIDATE") || code.equals("FAIL_LOCAL_ERROR_FANG_XUE_FENG");
    }

}
