/*
 * Supplies the online environment's endpoints and caches the server IP list, with a timestamp, in
 * the private tcms_setting_sp preferences; a cached list older than one day is treated as absent.
 * getAllotUrl returns a separate host for one specific app package and the secure host for every
 * other package. No method here returns the plain HTTP constant.
 */
package com.alibaba.tcms.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wxlib.util.SysUtil;

public class OpenIMOnlineEnv implements TCMEnv {

    public static final String ALLOT_URL_HTTP = "allot.push.example";
    public static final String ALLOT_URL_HTTPS = "allot-secure.push.example";
    public static final String ALLOT_URL_QN = "allot-qn.push.example";
    private static final String QN_PACKAGE = "com.taobao.qianniu";
    public static final String DEFAULT_LOGIN_IP = "login.push.example";

    @Override
    public String getAllotUrl() {
        // Compares against the running app's package from SysUtil.sApp, which must already be set.
        if (QN_PACKAGE.equals(SysUtil.sApp.getPackageName())) {
            return ALLOT_URL_QN;
        } else {
            return ALLOT_URL_HTTPS;
        }
    }

    public static final String PUSH_IP_LIST_OPENIM_ONLINE_KEY = "push_ip_list_openim_online_key";

    public static final String PUSH_IP_LIST_ONLINE_SET_TIME_KEY = "push_ip_list_online_set_time_key";
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 milliseconds.
     */
    public static final long TIME_DAY = 1000 * 60 * 60 * 24;

    @Override
    public String getIpList(Context context) {
        long t = System.currentTimeMillis();
        SharedPreferences sp = context.getSharedPreferences("tcms_setting_sp", Context.MODE_PRIVATE);
        // With no stored timestamp the default is now, so the age is 0 and the stored list, or "",
        // is returned.
        long lastTime = sp.getLong(PUSH_IP_LIST_ONLINE_SET_TIME_KEY, t);

        // The comparison is strict: a list saved at time 1,000 and read at 1,000 + 86,400,001
        // returns "", while a read exactly one day later still returns the list.
        if ((t - lastTime) > TIME_DAY) {
            return "";
        }

        return sp.getString(PUSH_IP_LIST_OPENIM_ONLINE_KEY, "");
    }

    @Override
    public void saveIpList(Context context, String ipList) {

        SharedPreferences sp = context.getSharedPreferences("tcms_setting_sp", Context.MODE_PRIVATE);

        String s = sp.getString(PUSH_IP_LIST_OPENIM_ONLINE_KEY, "");

        // Saving an identical non-empty list only renews its timestamp, so it stays fresh for
        // another day.
        if (!TextUtils.isEmpty(s) && s.equals(ipList)) {
            sp.edit().putLong(PUSH_IP_LIST_ONLINE_SET_TIME_KEY, System.currentTimeMillis()).apply();
            return;
        }

        // A new or changed list, including an empty one, replaces the old list and resets the
        // timestamp.
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(PUSH_IP_LIST_OPENIM_ONLINE_KEY, ipList);
        edit.putLong(PUSH_IP_LIST_ONLINE_SET_TIME_KEY, System.currentTimeMillis());
        edit.apply();
    }

    @Override
    public String getDefaultIp() {
        return DEFAULT_LOGIN_IP;
    }

    @Override
    public String getLogUploadUrl() {
        return "http://logs.push.example/pushlogsrv";
    }

}
