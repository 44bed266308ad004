package com.taobao.taolive.uikit.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device facts that decide whether the live cards play their videos.
 */
public class AndroidUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** whether the device runs Arm code of v7 or later, which the player's decoder needs */
    public static boolean isArmV7CpuType() {
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("armeabi-v7") || abi.startsWith("arm64")) {
                return true;
            }
        }
        return false;
    }

    /** whether the active network is a mobile one, where videos do not play by themselves */
    public static boolean isNetworkMobileType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
