/*
 * Builds the tools start parameter for the offline channel: the app's AppModel is paired with the
 * inner-user role and the offline start mode, and the bundle is passed through unchanged. Unlike
 * the online initializer, it has no validation step of its own that returns null.
 */
package com.alibaba.ariver.tools;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.tools.core.RVToolsStartMode;
import com.alibaba.ariver.tools.core.RVToolsStartParam;
import com.alibaba.ariver.tools.core.permission.Role;

import tb.ComponentRegistry;

@Keep
class RVToolsOfflineModeInitializer {

    static {
        ComponentRegistry.register(282499228);
    }

    /**
     * prepare rvtools start param for offline mode!
     * @param app first app
     * @param bundle start bundle
     * @return RVToolsStartParam
     */
    static RVToolsStartParam parseStartParam(App app, StartClientBundle bundle) {
        AppModel appModel = app.getData(AppModel.class, false);

        return new RVToolsStartParam.Builder()
                .appModel(appModel)
                .role(Role.INNER_USER)
                .startMode(RVToolsStartMode.OFFLINE)
                .startClientBundle(bundle)
                .build();
    }
}
