package tb;

import com.taobao.orange.OrangeConfig;
import com.taobao.taolive.uikit.utils.StringUtil;

/**
 * The second live home's switches, read on each call from the Orange namespace "tblive": the top
 * background pictures, the lists' auto-play and the follow tab's recently watched ids.
 */
public class HomeImageConfig {

    private static String get(String key, String defaultValue) {
        return OrangeConfig.getInstance().getConfig("tblive", key, defaultValue);
    }

    /** The channel pages' top picture (HomeNormalFragment). */
    public static String getTopBackgroundImageUrl() {
        return get("homeTopBackgroundImageUrl", "");
    }

    /** The selected tabs' top picture. */
    public static String getTopBackgroundUrl() {
        return get("homeTopBackgroundUrl", "");
    }

    public static boolean isAutoPlayEnabled() {
        return StringUtil.parseBoolean(get("homeAutoPlayEnabled", "true"));
    }

    public static boolean isRecentWatchEnabled() {
        return StringUtil.parseBoolean(get("homeRecentWatchEnabled", "true"));
    }
}
