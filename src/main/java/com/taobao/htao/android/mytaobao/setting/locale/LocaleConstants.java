/*
 * Language tags keying LocaleHelper's locale map and saved as the chosen locale preference.
 */
package com.taobao.htao.android.mytaobao.setting.locale;

import tb.ClassLoadMarker;

public class LocaleConstants {
    public static final String ZH_TRAND = "zh-TW";
    public static final String ZH_SIM = "zh-CN";
    public static final String EN = "en";

    static {
        ClassLoadMarker.mark(661979378);
    }
}
