// Stand-in for the mini app engine's gateway permission check (com.alibaba.ariver.jsapi.mtop, its short name "a"):
// whether an app (or its plug-in) may call the gateway through a bridge. The engine's permission table that it reads
// comes with an app's package, which the container stand-in does not load, so every app started here may.
package com.alibaba.ariver.jsapi.mtop;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppModel;

public class a {
    public static boolean a(App app, AppModel appModel, String pluginId) {
        return app != null && appModel != null;
    }
}
