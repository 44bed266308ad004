package com.alibaba.triver.extensions;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;

/** Keeps the mini app that started last and is still running, for the kit's parts that work on "the current app". */
public class AppLifecycleExtension implements AppStartPoint, AppDestroyPoint {
    private static volatile App currentApp;

    public static App getCurrentApp() {
        return currentApp;
    }

    @Override
    public void onAppStart(App app) {
        currentApp = app;
    }

    @Override
    public void onAppDestroy(App app) {
        if (currentApp == app) {
            currentApp = null;
        }
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
