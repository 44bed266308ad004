package tb;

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

    private String extendInfo(String key) {
        AppModel appModel = app == null ? null : app.getData(AppModel.class);
        JSONObject extendInfos = appModel == null ? null : appModel.getExtendInfos();
        return extendInfos == null ? null : extendInfos.getString(key);
    }
}
