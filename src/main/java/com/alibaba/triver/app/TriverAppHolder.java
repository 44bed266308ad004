package com.alibaba.triver.app;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;

import tb.AppUpdateHost;
import tb.TriverApp;

/**
 * A running mini app as the kit's e-commerce APIs and its update manager read it: the engine's app and the info its
 * app model holds.
 */
public class TriverAppHolder implements AppUpdateHost {
    private final App app;

    public TriverAppHolder(App app) {
        this.app = app;
    }

    public App getApp() {
        return app;
    }

    /** The engine's app that the kit's view wraps. */
    public App getAriverApp() {
        return app;
    }

    /** The frame that the app's info names (its extended infos' "frameType"), null without one. */
    public String getFrameType() {
        AppModel model = app == null ? null : app.getData(AppModel.class);
        return model == null || model.getExtendInfos() == null ? null : model.getExtendInfos().getString("frameType");
    }

    /** The app's info, null when the app or its model has none. */
    public AppInfoModel getAppInfo() {
        AppModel model = app == null ? null : app.getData(AppModel.class);
        return model == null ? null : model.getAppInfoModel();
    }

    public String getAppId() {
        return app == null ? null : app.getAppId();
    }

    /** The app's start parameters, where the engine notes how the app's info is loaded. */
    @Override
    public Bundle getExtras() {
        return app == null ? null : app.getStartParams();
    }

    /** An app whose engine is gone gets no update. */
    @Override
    public boolean isUpdateDisabled() {
        return app == null || app.getEngineProxy() == null || app.getEngineProxy().isDestroyed();
    }

    /** Whether the engine is updating the app's info. */
    @Override
    public boolean isSyncing() {
        return AppUpdaterFactory.isUpdating(getAppId());
    }

    /** Sends an event to the app's scripts; the engine of this container runs none, so it is logged. */
    @Override
    public void sendEvent(String name, JSONObject data) {
        RVLogger.d("TriverApp", "event to app " + getAppId() + ": " + name + " " + data);
    }

    /** Applies a downloaded update: the app closes and starts again from its link, on its new info and package. */
    @Override
    public void apply() {
        if (app == null) {
            return;
        }
        Context context = app.getAppContext() == null ? null : app.getAppContext().getContext();
        String url = app.getStartUrl();
        new TriverApp(app).close();
        if (context != null && url != null) {
            Nav.from(context).toUri(url);
        }
    }
}
