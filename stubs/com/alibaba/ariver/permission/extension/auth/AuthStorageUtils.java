// Stand-in for the mini app engine's auth storage keys (com.alibaba.ariver.permission.extension.auth.AuthStorageUtils):
// an app's auth group (its app key, else its id) and the key of a stored value of the app; called members only.
package com.alibaba.ariver.permission.extension.auth;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppModel;

public class AuthStorageUtils {
    public static String getAuthAppkey(App app) {
        AppModel appModel = app.getData(AppModel.class);
        if (appModel != null && appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getAppKey() != null) {
            return appModel.getAppInfoModel().getAppKey();
        }
        return app.getAppId();
    }

    public static String buildStorageKey(App app, String key) {
        return app.getAppId() + "_" + key;
    }
}
