package tb;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

/** The mini app kit's switches that its location bridges and ZCache proxy read, from the kit's common config group. */
public class ConfigUtils {

    /** The time in ms that a location request may wait for the network (key "locationHttpTimeout"). */
    public static int getLocationHttpTimeout() {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        String value = config == null ? null : config.getConfigsByGroupAndName("triver_common_config", "locationHttpTimeout", "30000");
        try {
            return TextUtils.isEmpty(value) ? 30000 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 30000;
        }
    }

    /** The time in ms that a ZCache package update may be waited for (key "zcacheUpdateTimeout"). */
    public static long getTimeoutMillis() {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        String value = config == null ? null : config.getConfigsByGroupAndName("triver_common_config", "zcacheUpdateTimeout", "15000");
        try {
            return TextUtils.isEmpty(value) ? 15000 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 15000;
        }
    }
}
