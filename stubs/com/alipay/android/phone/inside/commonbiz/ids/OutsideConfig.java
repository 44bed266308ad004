/*
 * Stand-in for the inside SDK's host settings (commonbiz.ids.OutsideConfig): what the host app
 * handed in with its last request model (app key, havana id, session id, push device id).
 */
package com.alipay.android.phone.inside.commonbiz.ids;

public class OutsideConfig {
    private static String sAppKey;
    private static String sHavanaId;
    private static String sSid;
    private static String sPushKey;
    private static boolean sThirdPartyApp;

    public static String getAppKey() {
        return sAppKey;
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static String getHavanaId() {
        return sHavanaId;
    }

    public static void setHavanaId(String havanaId) {
        sHavanaId = havanaId;
    }

    public static String getSid() {
        return sSid;
    }

    public static void setSid(String sid) {
        sSid = sid;
    }

    public static String getPushKey() {
        return sPushKey;
    }

    public static void setPushKey(String pushKey) {
        sPushKey = pushKey;
    }

    public static boolean isThirdPartyApp() {
        return sThirdPartyApp;
    }

    public static void setThirdPartyApp(boolean thirdPartyApp) {
        sThirdPartyApp = thirdPartyApp;
    }
}
