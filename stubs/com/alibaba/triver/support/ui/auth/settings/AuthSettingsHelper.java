// Stand-in for the mini app kit's auth settings (com.alibaba.triver.support.ui.auth.settings.AuthSettingsHelper): the
// scopes of an app with the user's grant of each, as the engine's local permission point
// (LocalAuthPermissionPoint) answers. The scopes are the ones that this app's bridges check (the address list); the
// container stand-in loads no plug-ins, so a plug-in's info adds none.
package com.alibaba.triver.support.ui.auth.settings;

import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.permission.api.extension.LocalAuthPermissionPoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.DynamicPluginInfo;

import java.util.ArrayList;
import java.util.List;

public class AuthSettingsHelper {
    private static final String[] SCOPES = {"scope.addressList"};

    public static List<StatusItemEntity> getStatusItems(AppModel appModel, DynamicPluginInfo pluginInfo, boolean withPlugins) {
        if (appModel == null) {
            return null;
        }
        LocalAuthPermissionPoint permissions = ExtensionPoint.as(LocalAuthPermissionPoint.class).create();
        List<StatusItemEntity> items = new ArrayList<>();
        for (String scope : SCOPES) {
            StatusItemEntity item = new StatusItemEntity();
            item.scopeName = scope;
            item.hasAccess = permissions.hasUserPermission(appModel.getAppId(), scope);
            items.add(item);
        }
        return items;
    }
}
