package tb;

import com.taobao.homepage.business.permission.SharedPreferenceUtil;

/** The home page's stored flags (such as whether a tip was shown), in the home page's preferences. */
public final class Preferences {

    private Preferences() {
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return SharedPreferenceUtil.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferenceUtil.putBoolean(key, value);
    }
}
