package com.taobao.homepage.utils;

import com.taobao.android.home.component.utils.HomeSwitchCenter;

/**
 * The home page's switches of the remote configuration.
 */
public final class OrangeUtils {

    private OrangeUtils() {
    }

    /** Whether the countryside edition shows the photo search (off unless the setting turns it on). */
    public static boolean isCountrysidePailitaoEnabled() {
        return HomePageUtility.toBoolean(HomeSwitchCenter.getHomeConfig("countrysidePailitaoEnabled", "false"));
    }
}
