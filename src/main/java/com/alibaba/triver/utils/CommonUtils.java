package com.alibaba.triver.utils;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

/** The mini app container's switches and links of the kit's common config group. */
public class CommonUtils {
    private static String config(String name, String defaultValue) {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        String value = config == null ? null : config.getConfigsByGroupAndName("triver_common_config", name, defaultValue);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /** Whether the menu's feedback goes to the user helper with the page's facts (switch "enableZsUserHelper"). */
    public static boolean isZsUserHelperEnabled() {
        return "true".equals(config("enableZsUserHelper", "false"));
    }

    /** The page of all recently used mini apps, which the menu's "more" row opens. */
    public static String getRecentlyMoreUrl() {
        return config("recentlyMoreUrl", "https://m.duanqu.com/recently/index.html");
    }
}
