/*
 * Builds a local permission key. For example, an app with id "123", an empty auth appkey and
 * keyName "scope.userInfo" yields "123_userInfo".
 */
package com.alibaba.triver.extensions;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.permission.api.extension.PermissionKeyPoint;
import com.alibaba.ariver.permission.extension.auth.b;

import tb.ComponentRegistry;

/**
 * 生成本地权限key：授权appKey（为空时用appId）+ "_" + keyName中第一个"."之后的部分
 */
public class PermissionKeyExtension implements PermissionKeyPoint {
    static {
        ComponentRegistry.register(-1261906316);
        ComponentRegistry.register(-1083364734);
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public String buildLocalPermissionKey(App app, String keyType, String keyName) {
        // When this value is empty or null, TextUtils.isEmpty makes the key use the app id
        // instead.
        String authAppKey = b.getAuthAppkey(app);
        // With no "." in keyName, indexOf returns -1, so the substring starts at 0 and the whole
        // name is kept, e.g. "location" gives "123_location".
        return (TextUtils.isEmpty(authAppKey) ? app.getAppId() : authAppKey) + "_" + keyName.substring(keyName.indexOf(".") + 1, keyName.length());
    }
}
