/*
 * Picks the app identifier from the type of the installed DataProvider.
 */
package com.ali.user.mobile.appid;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;

/**
 * 接入登录SDK的应用标识：淘系应用（TaobaoAppProvider）为TAOBAO，其他应用为接入方的appId
 */
public class AppIdDef {
    public static final String TAOBAO = "TAOBAO";

    public static String currentAppId() {
        if (DataProviderFactory.getDataProvider() instanceof TaobaoAppProvider) {
            return TAOBAO;
        }
        // Other providers give their package name; without a context getAppId is null, and
        // String.valueOf turns that into the text "null".
        return String.valueOf(DataProviderFactory.getDataProvider().getAppId());
    }
}
