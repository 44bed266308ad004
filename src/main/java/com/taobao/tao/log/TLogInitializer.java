/*
 * Static holder for the settings that TLog and TLogController read. The controller registered here
 * is the one TLog checks before each write. context is package-visible so that TLogController.init
 * can set it. appKey and controller stay null until set. userNick alone is an instance field, kept
 * on the shared singleton.
 */
package com.taobao.tao.log;

import android.content.Context;

/**
 * TLog 全局参数：appKey、用户昵称、日志控制器
 */
public class TLogInitializer {
    private static final TLogInitializer instance = new TLogInitializer();

    static Context context;
    private static String appKey;
    private static TLogController controller;
    private String userNick;

    public static TLogInitializer getInstance() {
        return instance;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static void setTLogController(TLogController tLogController) {
        controller = tLogController;
    }

    public static TLogController getTLogControler() {
        return controller;
    }

    public static Context getContext() {
        return context;
    }

    public void setUserNick(String nick) {
        this.userNick = nick;
    }

    public String getUserNick() {
        return userNick;
    }
}
