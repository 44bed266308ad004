package com.taobao.global.proxy;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.taobao.tao.Globals;

/**
 * This app's facts for the mini app kit: its label, its version name and its group, "AliApp"
 * (the group the open platform's TBGlobalProtocol gives for this host too).
 */
public class EnvProxyImpl implements IEnvProxy {

    @Override
    public String getEnvValue(String key) {
        Application application = Globals.getApplication();
        if (application == null || key == null) {
            return null;
        }
        switch (key) {
            case "appName":
                return String.valueOf(application.getPackageManager().getApplicationLabel(application.getApplicationInfo()));
            case "appVersion":
                try {
                    PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                    return info.versionName;
                } catch (Exception e) {
                    return null;
                }
            case "appGroup":
                return getAppGroup();
            default:
                return null;
        }
    }

    @Override
    public String getAppGroup() {
        return "AliApp";
    }
}
