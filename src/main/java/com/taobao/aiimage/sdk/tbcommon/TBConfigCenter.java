/*
 * Adapts Orange config to IConfigCenter. Reads pass straight through, and each registration adds
 * an Orange listener for one group that forwards its updates to a java.util.Observer.
 */
package com.taobao.aiimage.sdk.tbcommon;

import com.taobao.aiimage.sdk.common.config.IConfigCenter;
import com.taobao.aiimage.sdk.common.log.MLog;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListener;

import java.util.Observer;

public class TBConfigCenter implements IConfigCenter {
    public static IConfigCenter getConfigCenter() {
        return new TBConfigCenter();
    }
    private TBConfigCenter() {

    }

    @Override
    public String getConfig(String group, String key, String defaultvalue) {
        return OrangeConfig.getInstance().getConfig(group, key, defaultvalue);
    }

    @Override
    public void registConfigObserver(String groupName, final Observer paramObserver) {
        OrangeConfig.getInstance().registerListener(new String[]{groupName}, new OrangeConfigListener() {
            @Override
            public void onConfigUpdate(String groupname) {
                // A null observer still leaves the Orange listener registered, but its updates are
                // dropped.
                if (paramObserver != null) {
                    MLog.logd("TBConfigCenter", "Config Center change groupname = " + groupname);
                    // The Observable argument is null and arg is the updated group name, which
                    // AIImageIntercept compares with its own group before reloading.
                    paramObserver.update(null, groupname);
                }
            }
        });
    }
}
