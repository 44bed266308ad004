package tb;

import com.taobao.orange.OrangeConfig;
import com.taobao.taolive.uikit.utils.StringUtil;

/**
 * The live home page's switches, read fresh on each call from the Orange namespace "tblive" (as
 * TaoLiveConfig reads its own): page size, double-column lists, card spacing, the fallback
 * ("bailout") list request, and debug logging.
 */
public class AppConfig {

    private static final String GROUP = "tblive";

    private static String get(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig(GROUP, key, defaultValue);
    }

    public static long getPageSize() {
        long size = StringUtil.parseLong(get("pageSize", "10"));
        return size > 0 ? size : 10;
    }

    public static boolean isDoubleColumnEnabled() {
        return StringUtil.parseBoolean(get("doubleColumnEnabled", "false"));
    }

    public static boolean isCardSpaceEnabled() {
        return StringUtil.parseBoolean(get("cardSpaceEnabled", "false"));
    }

    /** Whether a failed list request falls back to the bailout request. */
    public static boolean isBailoutEnabled() {
        return StringUtil.parseBoolean(get("bailoutEnabled", "true"));
    }

    /** Whether lists skip the normal request and ask only the bailout request. */
    public static boolean shouldBailout() {
        return StringUtil.parseBoolean(get("shouldBailout", "false"));
    }

    /** Whether a live plays its H.265 stream where it has one. */
    public static boolean isH265Enabled() {
        return StringUtil.parseBoolean(get("h265Enabled", "true"));
    }

    /** Whether the lists ask for the newer card templates (version 13). */
    public static boolean isFeatureEnabled() {
        return StringUtil.parseBoolean(get("newCardEnabled", "true"));
    }

    public static boolean isDebug() {
        return StringUtil.parseBoolean(get("debug", "false"));
    }

    /** the image search capture page's banners (JSON array), from its remote config */
    public static String getBannerJson() {
        return com.cyrarex.feimagesearch.config.ConfigModel.getBannerConfig();
    }
}
