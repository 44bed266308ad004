package com.alibaba.triver.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;

/** A running mini app as the kit's e-commerce APIs read it: the engine's app and the info its app model holds. */
public class TriverAppHolder {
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
}
