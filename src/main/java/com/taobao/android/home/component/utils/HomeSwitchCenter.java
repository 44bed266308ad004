package com.taobao.android.home.component.utils;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The home page's switches: the "homepage_switch" config namespace, which the launcher listens
 * to. A switch that the config does not set keeps its default.
 */
public class HomeSwitchCenter {

    private static final String NAMESPACE = "homepage_switch";

    public static String getHomeConfig(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(NAMESPACE, key, defaultValue);
    }

    private static boolean getSwitch(String key, boolean defaultValue) {
        String value = getHomeConfig(key, null);
        return TextUtils.isEmpty(value) ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public static boolean isSupportPullRefresh() {
        return getSwitch("supportPullRefresh", true);
    }

    public static boolean isEnableHomeRemindRequest() {
        return getSwitch("enableHomeRemindRequest", true);
    }

    public static boolean isMemberCodeEnable() {
        return getSwitch("memberCodeEnable", true);
    }

    public static boolean isUsePoplayer() {
        return getSwitch("usePoplayer", true);
    }

    /** Whether the time entrance shows its plain form instead of its animation. */
    public static boolean t11EntranceDegrade() {
        return getSwitch("t11EntranceDegrade", false);
    }

    /**
     * Whether now lies in the opening-ceremony period that the config gives as overlayStartTime
     * and overlayEndTime in format's pattern; false when either is missing or unreadable.
     */
    public static boolean isOverlayTime(SimpleDateFormat format) {
        String start = getHomeConfig("overlayStartTime", null);
        String end = getHomeConfig("overlayEndTime", null);
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return false;
        }
        try {
            Date now = new Date();
            return !now.before(format.parse(start)) && !now.after(format.parse(end));
        } catch (ParseException e) {
            return false;
        }
    }
}
