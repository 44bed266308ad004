package com.taobao.htao.android.mytaobao.setting.locale;

import tb.ClassLoadHook;

/**
 * These codes are the keys of LocaleHelper's map and the values stored under "localeStr".
 */
public class LocaleConstants {
    public static final String ZH_TRAND = "zh-TW";
    public static final String ZH_SIM = "zh-CN";
    public static final String EN = "en";

    static {
        ClassLoadHook.onClassLoad(661979378);
    }
}
