package tb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;

/**
 * The mini app kit's view of an engine app: the app, and the frame and business types that its app info's extended
 * infos give ("frameType", "bizType"), which choose its title bar.
 */
public class TriverApp {
    private final App app;

    public TriverApp(App app) {
        this.app = app;
    }

    public App getApp() {
        return app;
    }

    public String getFrameType() {
        return extendInfo("frameType");
    }

    public String getBizType() {
        return extendInfo("bizType");
    }

    /** A start parameter "showTitleBar" of "NO" starts the app without a title bar. */
    public boolean isTitleBarHidden() {
        Bundle startParams = app == null ? null : app.getStartParams();
        return startParams != null && "NO".equalsIgnoreCase(startParams.getString("showTitleBar"));
    }

    /** Leaves the app and closes the screen it runs in. */
    public void close() {
        if (app == null) {
            return;
        }
        Context context = app.getAppContext() == null ? null : app.getAppContext().getContext();
        app.exit();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    private String extendInfo(String key) {
        AppModel appModel = app == null ? null : app.getData(AppModel.class);
        JSONObject extendInfos = appModel == null ? null : appModel.getExtendInfos();
        return extendInfos == null ? null : extendInfos.getString(key);
    }
}
