/*
 * Stand-in for the inside SDK's run-time ids (commonbiz.ids.RunningConfig): the device tid that
 * the cashier hands out, the Alipay user id bound to the current havana id, and the key that
 * scopes stored seeds to that account. They are kept in the SDK's preferences.
 */
package com.alipay.android.phone.inside.commonbiz.ids;

import com.alipay.android.phone.inside.storage.pref.EncryptPrefUtil;

public class RunningConfig {
    static final String GROUP = "alipay_inside_keys";

    /**
     * @param loadLocal the stored tid; the SDK asks the cashier only when this is false
     */
    public static String getTid(boolean loadLocal) {
        return EncryptPrefUtil.getString(GROUP, "tid", null);
    }

    public static void setTid(String tid) {
        EncryptPrefUtil.putString(GROUP, "tid", tid);
    }

    public static String getUserId() {
        return getUserId(OutsideConfig.getHavanaId());
    }

    public static String getUserId(String havanaId) {
        return EncryptPrefUtil.getString(GROUP, "alipay_user_id_" + havanaId, null);
    }

    public static void setUserId(String havanaId, String userId) {
        EncryptPrefUtil.putString(GROUP, "alipay_user_id_" + havanaId, userId);
    }

    public static String getStoreKey() {
        return getUserId() + "_" + OutsideConfig.getHavanaId();
    }
}
