/*
 * Keeps the single DataProvider that the SDK reads from.
 */
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

/**
 * 登录SDK取应用信息的入口，Login.init时设置
 */
public class DataProviderFactory {
    private static DataProvider sDataProvider;

    public static void setDataProvider(DataProvider dataProvider) {
        sDataProvider = dataProvider;
    }

    /**
     * 未初始化时返回一个默认的DataProvider，调用方不用判空
     */
    public static DataProvider getDataProvider() {
        // Creates a default instance lazily and keeps it; a later setDataProvider replaces it. Its
        // context stays null until set, and getApplicationContext passes that null on.
        if (sDataProvider == null) {
            sDataProvider = new DataProvider();
        }
        return sDataProvider;
    }

    public static Context getApplicationContext() {
        return getDataProvider().getContext();
    }
}
