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
}
