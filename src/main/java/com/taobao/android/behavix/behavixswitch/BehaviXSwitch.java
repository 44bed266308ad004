package com.taobao.android.behavix.behavixswitch;

import com.taobao.android.behavix.utils.BehaviXConstant;
import com.taobao.orange.OrangeConfig;

/** BehaviX's switches: the values of its remote config namespace, or the caller's default while it has none. */
public class BehaviXSwitch {

    public static String getSwitch(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(BehaviXConstant.module, key, defaultValue);
    }
}
