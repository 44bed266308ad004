package tb;

import com.taobao.orange.OrangeConfig;
import com.taobao.taolive.uikit.utils.StringUtil;

/**
 * The live home page's switch (Orange namespace "tblive") that sends its Weex tabs to the web
 * view at once.
 */
public class DegradeConfig {

    public static boolean isDegradeEnabled() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("tblive", "weexForceDegrade", "false"));
    }

    /** Whether the follow tab lists its lives in a grid of three. */
    public static boolean isGridLayoutEnabled() {
        return StringUtil.parseBoolean(OrangeConfig.getInstance().getConfig("tblive", "followGridLayoutEnabled", "false"));
    }

    /** The template of the follow tab's cards, which the follow list asks the gateway for. */
    public static String getFollowCardTemplateName() {
        return OrangeConfig.getInstance().getConfig("tblive", "followCardTemplateName", "");
    }
}
