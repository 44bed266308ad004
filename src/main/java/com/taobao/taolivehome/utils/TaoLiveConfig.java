/*
 * Reads feature switches and numbers from the "tblive" OrangeConfig namespace, each with a default
 * used when the key is absent, and decides H.265 support from CPU core count and frequency. Config
 * values are read on each call; only the core count and maximum CPU frequency are cached in static
 * fields. As a result, H.265 decisions reuse the first hardware measurement while the frequency
 * threshold follows the current config.
 */
package com.taobao.taolivehome.utils;

import android.text.TextUtils;

import com.taobao.avplayer.utils.CpuUtil;
import com.taobao.orange.OrangeConfig;
import com.taobao.taolive.uikit.utils.StringUtil;

public class TaoLiveConfig {
    /**
     * -1 marks a value not yet measured; the first isSupportH265 call sets it.
     */
    private static int sNumCores = -1;
    private static float sMaxCpuFreq = -1;

    public static boolean hideSearch() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("tblive", "HideSearch", "false"));
    }

    /**
     * Threshold for isSupportH265, default 1.5, compared against per-core values divided by
     * 1000000.
     */
    public static float getMaxCpuFreq() {
        float freq = StringUtil.parseFloat(OrangeConfig.getInstance().getConfig(
            "tblive", "h265MaxFreq", "1.5"));
        return freq;
    }

    /**
     * Eight or more cores always pass and fewer than four always fail. Four to seven cores pass
     * only if the fastest core reaches the threshold, e.g. a core reporting 2000000 gives 2.0,
     * which passes the default 1.5.
     */
    public static boolean isSupportH265() {
        boolean supportH265 = true;
        if (sNumCores == -1) {
            sNumCores = CpuUtil.getNumCores();
        }

        if (sNumCores < 8) {
            if (sNumCores >= 4) {
                // The scan runs only while the cached maximum is still -1, so a later call reuses
                // the first result.
                if (sMaxCpuFreq == -1) {
                    for (int i = 0; i < sNumCores; i++) {
                        float temp = StringUtil.parseFloat(CpuUtil
                            .getMaxCpuFreq(i))
                            / 1000000f;
                        if (temp > sMaxCpuFreq) {
                            sMaxCpuFreq = temp;
                        }
                    }
                }

                if (sMaxCpuFreq < getMaxCpuFreq()) {
                    supportH265 = false;
                }
            } else {
                supportH265 = false;
            }
        }

        return supportH265;
    }

    public static boolean writeTLog() {
        boolean writeTLog = StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig(
            "tblive", "writeTLog", "false"));
        return writeTLog;
    }

    public static float getAliMamaAdAreaRatio() {
        String ratioStr = OrangeConfig.getInstance().getConfig("tblive", "HomePageAlimamaAdArea",
                "0.5");
        // Falls back to 0.5 when the config returns an empty string; the same default applies when
        // the key is missing.
        if (!TextUtils.isEmpty(ratioStr)) {
            return StringUtil.parseFloat(ratioStr);
        } else {
            return 0.5f;
        }
    }

    /**
     * Delay read for device levels 0 and -1 in GlobalValues.getPlayDelay; the default 0 makes that
     * flag "false".
     */
    public static int highDeviceAutoPlayDelay() {
        String delayStr = OrangeConfig.getInstance().getConfig(
            "tblive", "HighDeviceAutoPlayDelayTime", "0");
        return StringUtil.parserTypeInt(delayStr);
    }

    public static int middleDeviceAutoPlayDelay() {
        String delayStr = OrangeConfig.getInstance().getConfig(
            "tblive", "MiddleDeviceAutoPlayDelayTime", "0");
        return StringUtil.parserTypeInt(delayStr);
    }

    public static int lowDeviceAutoPlayDelay() {
        String delayStr = OrangeConfig.getInstance().getConfig(
            "tblive", "LowDeviceAutoPlayDelayTime", "0");
        return StringUtil.parserTypeInt(delayStr);
    }

    public static boolean enableWorkPointLog() {
        return StringUtil
                .parseBoolean(OrangeConfig.getInstance().getConfig("tblive",
                        "PerformanceTaoLiveStart", "true"));
    }

    /**
     * Returns an int level rather than a boolean, default 0.
     */
    public static int enablePerformanceMonitor() {
        String value = OrangeConfig.getInstance().getConfig("tblive", "PerformanceTaoLiveMonitor", "0");
        return StringUtil.parserTypeInt(value);
    }

    public static String getHomepageDegradeUrl() {
        return OrangeConfig.getInstance().getConfig(
                "tblive", "TaoLiveHomePageDegradeUrl",
                "");
    }

    public static boolean enableGridLayout() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("tblive", "TaoLiveEnableGridLayout", "false"));
    }

    public static boolean enableGridLayoutEdge() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("tblive", "TaoLiveEnableGridLayoutEdge", "false"));
    }

    /**
     * 每次拉取videolist数的条数
     */
    public static int requestVideoListCount() {
        return StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig("tblive",
                "VideoListRequestCount", "10"));
    }

    public static int getRealRecommandCount() {
        return StringUtil.parserTypeInt(OrangeConfig.getInstance().getConfig("tblive",
                "RealRecommandCount", "1"));
    }

    /**
     * EnableBailoutRequest defaults to true while UseBailoutRequest defaults to false, and the two
     * flags are read independently.
     */
    public static boolean enableBailoutRequest() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("tblive",
                "EnableBailoutRequest", "true"));
    }

    /**
     * 是否使用自拉翻页接口
     */
    public static boolean useBailoutRequest() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("tblive",
                "UseBailoutRequest", "false"));
    }

    /**
     * 猜你喜欢退出超时时间
     */
    public static long exitTimeOut() {
        return StringUtil.parseLong(OrangeConfig.getInstance().getConfig("tblive",
                "TBLIVE_REALRECOMMEND_TIMEOUTEXIT", "500"));
    }
}
