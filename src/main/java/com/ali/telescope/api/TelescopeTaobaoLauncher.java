/*
 * Builds a TelescopeConfig from a loosely typed map, filling placeholder defaults for missing or
 * empty entries, and passes it to a new TelescopeLauncher.
 */
package com.ali.telescope.api;

import android.app.Application;
import android.text.TextUtils;

import com.ali.telescope.base.plugin.NameConverters;

import java.io.Serializable;
import java.util.HashMap;

public class TelescopeTaobaoLauncher implements Serializable{

    private static final String TAG                 = "TelescopeTaobaoLauncher";

    private boolean    init   = false;

    private static final String PARAMETER_APP_VERSION         = "appVersion";
    private static final String PARAMETER_ONLINE_APPKEY       = "onlineAppKey";
    private static final String PARAMETER_DEVICE_ID           = "deviceId";
    private static final String PARAMETER_TTID                = "ttid";

    /**
     * Each entry is cast to String, so a value of another type throws ClassCastException.
     */
    public void init(Application application, HashMap<String, Object> map) {
        // The default version "0.0.1" has three dot-separated parts, so an absent version still
        // makes the launcher attempt the UI load and scale the sample.
        Telescope.TelescopeConfig bundle = new Telescope.TelescopeConfig().application(application)
                .logLevel(3)
                .strictMode(true)
                .appKey(safeString((String) map.get(PARAMETER_ONLINE_APPKEY),"YOUR_APP_KEY"))
                .appVersion(safeString((String) map.get(PARAMETER_APP_VERSION),"0.0.1"))
                .utdid(safeString((String) map.get(PARAMETER_DEVICE_ID),"no-deviceId"))
                .packageName(application.getPackageName())
                // 配置名称转换
                .nameConverter(NameConverters.DEFAULT_CONVERTR)
                .channel(safeString((String) map.get(PARAMETER_TTID),"no-ttid"));

        // A new launcher per call means its init guard does not carry over between calls.
        TelescopeLauncher launcher = new TelescopeLauncher();
        launcher.init(application,bundle);
    }


    /**
     * Null and "" both yield the default.
     */
    private String safeString(String origin, String defaultValue) {
        if (TextUtils.isEmpty(origin)) {
            return defaultValue;
        } else {
            return origin;
        }
    }

}
