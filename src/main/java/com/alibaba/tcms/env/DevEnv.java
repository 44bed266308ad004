package com.alibaba.tcms.env;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 日常环境，保存的ip列表不过期
 */
public class DevEnv implements TCMEnv {

    protected String getName() {
        return "daily";
    }

    @Override
    public String getAllotUrl() {
        return "allot-" + getName() + ".push.example";
    }

    @Override
    public String getIpList(Context context) {
        SharedPreferences sp = context.getSharedPreferences("tcms_setting_sp", Context.MODE_PRIVATE);
        return sp.getString("push_ip_list_" + getName() + "_key", "");
    }

    @Override
    public void saveIpList(Context context, String ipList) {
        SharedPreferences sp = context.getSharedPreferences("tcms_setting_sp", Context.MODE_PRIVATE);
        sp.edit().putString("push_ip_list_" + getName() + "_key", ipList).apply();
    }

    @Override
    public String getDefaultIp() {
        return "login-" + getName() + ".push.example";
    }

    @Override
    public String getLogUploadUrl() {
        return "http://logs-" + getName() + ".push.example/pushlogsrv";
    }
}
