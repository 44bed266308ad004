// Stand-in for the mini app engine's gateway permission check under its short name "a" (com.alibaba.ariver.jsapi.mtop):
// the same check as MtopAuthHelper.needCheckAuth.
package com.alibaba.ariver.jsapi.mtop;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppModel;

public class a {
    public static boolean a(App app, AppModel appModel, String pluginId) {
        return MtopAuthHelper.needCheckAuth(app, appModel, pluginId);
    }
}
