package tb;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;

import java.util.ArrayList;
import java.util.List;

/** The JS API actions that a mini app's PHA page may not call: the kit's common config "forbiddenActions", comma separated. */
public class ForbiddenActionList {
    /** The forbidden actions; null when the config names none. */
    public static List<String> getForbiddenActions() {
        IConfigProxy config = RVProxy.get(IConfigProxy.class);
        String value = config == null ? null : config.getConfigsByGroupAndName("triver_common_config", "forbiddenActions", null);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List<String> actions = new ArrayList<>();
        for (String action : value.split(",")) {
            if (!TextUtils.isEmpty(action.trim())) {
                actions.add(action.trim());
            }
        }
        return actions;
    }
}
