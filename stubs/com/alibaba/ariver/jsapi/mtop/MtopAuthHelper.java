// Stand-in for the mini app engine's gateway permission check (com.alibaba.ariver.jsapi.mtop.MtopAuthHelper): whether
// a bridge call of an app (or of its plug-in) goes through the user's authorisation. The engine's permission table
// that exempts an app comes with the app's package, which the container stand-in does not load, so every app with its
// model is checked.
package com.alibaba.ariver.jsapi.mtop;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppModel;

public class MtopAuthHelper {
    public static boolean needCheckAuth(App app, AppModel appModel, String pluginId) {
        return app != null && appModel != null;
    }
}
