/*
 * Stores and checks, through RunningConfig, the user id bound to a havana id.
 */
package com.alipay.android.phone.inside.barcode.util;

import android.text.TextUtils;

import com.alipay.android.phone.inside.commonbiz.ids.OutsideConfig;
import com.alipay.android.phone.inside.commonbiz.ids.RunningConfig;

import org.json.JSONObject;

/**
 * 支付宝userId与淘宝havanaId的绑定
 */
public class UserIdUtil {

    public static void setUserIdForTao(String havanaId, String alipayUserId) {
        RunningConfig.setUserId(havanaId, alipayUserId);
    }

    /**
     * 请求里的alipayUserId是否与当前havanaId绑定的userId一致
     */
    public static boolean matchAlipayUserId(JSONObject params) {
        // A null params object or a missing or empty alipayUserId gives false; otherwise the id
        // must equal the one stored for the current havana id.
        String userId = params == null ? "" : params.optString("alipayUserId", "");
        return !TextUtils.isEmpty(userId)
                && TextUtils.equals(userId, RunningConfig.getUserId(OutsideConfig.getHavanaId()));
    }
}
