/*
 * Holds process-wide static values: a lazily computed autoplay-delay flag and the current channel
 * number.
 */
package com.taobao.taolivehome.utils;

import android.text.TextUtils;

import com.taobao.taolive.uikit.utils.StringUtil;
import com.taobao.taolive.uikit.utils.TBLiveGlobals;

public class GlobalValues {
    private static String mABPlayDelay = "";
    private static int mCurrentChannel = -1;

    /**
     * Computed once: the device level picks the high (0 or -1), middle (1) or low (2) config
     * delay, other levels keep 0, and any non-zero delay yields "true", so a middle device with
     * delay 300 gives "true". The result is cached for the life of the process.
     */
    public static String getPlayDelay() {
        if (TextUtils.isEmpty(mABPlayDelay)) {
            int delay = 0;
            int deviceLevel = TBLiveGlobals.getDeviceLevel();

            if (0 == deviceLevel || -1 == deviceLevel) {
                delay = TaoLiveConfig.highDeviceAutoPlayDelay();
            } else if (1 == deviceLevel) {
                delay = TaoLiveConfig.middleDeviceAutoPlayDelay();
            } else if (2 == deviceLevel) {
                delay = TaoLiveConfig.lowDeviceAutoPlayDelay();
            }
            if (0 != delay) {
                mABPlayDelay = "true";
            } else {
                mABPlayDelay = "false";
            }
        }

        return mABPlayDelay;
    }

    public static void setCurrentChannel(String channel) {
        if (TextUtils.isEmpty(channel)) {
            // A null or empty channel resets the value to -1, the same value it holds before any
            // channel is set.
            mCurrentChannel = -1;
        } else {
            mCurrentChannel = StringUtil.parserTypeInt(channel);
        }
    }

    public static int getCurrentChannel() {
        return mCurrentChannel;
    }
}
