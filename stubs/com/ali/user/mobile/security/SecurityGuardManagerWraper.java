/*
 * Stand-in for the login SDK's security guard wrapper (Ali user SDK, security.SecurityGuardManagerWraper):
 * the risk-control values a login request carries (the device's umid token and Alipay device id).
 */
package com.ali.user.mobile.security;

import com.ali.user.mobile.info.AlipayInfo;
import com.ali.user.mobile.info.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardManagerWraper {
    public static Map<String, String> buildWSecurityData() {
        Map<String, String> data = new HashMap<String, String>();
        data.put("umidToken", AppInfo.getInstance().getUmidToken());
        data.put("apdId", AlipayInfo.getInstance().getApdid());
        return data;
    }
}
