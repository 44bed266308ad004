/*
 * Records the app start time and marks the start as not cold through StartupTracker when the app
 * starts. The initialize and finalize hooks do nothing.
 */
package com.alibaba.triver.miniapp.lifecycle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppStartPoint;

import tb.ComponentRegistry;
import tb.StartupTracker;

/**
 * App 生命周期监听点，用于启动时间打点
 */
public class MiniappLifecycleExtension implements AppStartPoint {

    static {
        ComponentRegistry.register(1818224063);
        ComponentRegistry.register(-1968005700);
    }

    @Override
    public void onAppStart(App app) {
        StartupTracker.recordStartTime(System.currentTimeMillis());
        // This runs on every app start, so once the hook has run the tracker holds false whatever
        // it held before.
        StartupTracker.setColdStart(false);
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
