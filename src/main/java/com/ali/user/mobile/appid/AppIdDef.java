package com.ali.user.mobile.appid;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;

/**
 * 接入登录SDK的应用标识
 */
public class AppIdDef {
    public static String currentAppId() {
        return DataProviderFactory.getDataProvider().getAppId();
    }
}
