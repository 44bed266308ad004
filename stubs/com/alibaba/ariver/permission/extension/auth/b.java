// Stand-in for the mini app engine's auth storage helper under its short name (com.alibaba.ariver.permission.extension.auth.b):
// the key a mini app is authorised under, its app info's app key (null when the app has none).
package com.alibaba.ariver.permission.extension.auth;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppModel;

public class b {
    public static String getAuthAppkey(App app) {
        AppModel appModel = app == null ? null : app.getData(AppModel.class);
        return appModel == null || appModel.getAppInfoModel() == null ? null : appModel.getAppInfoModel().getAppKey();
    }
}
