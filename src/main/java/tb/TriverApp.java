package tb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.DebugPanelHost;
import com.alibaba.triver.app.TriverAppHolder;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;

/**
 * The mini app kit's view of an engine app: the app, and the frame and business types that its app info's extended
 * infos give ("frameType", "bizType", "subBizType"), which choose its title bar; its name, logo and link as its menu
 * shows them, and the debug panel that a debug start turns on.
 */
public class TriverApp extends TriverAppHolder implements DebugPanelHost, AppInfo, tb.AppModel {
    private final App app;

    public TriverApp(App app) {
        super(app);
        this.app = app;
    }

    @Override
    public App getApp() {
        return app;
    }

    @Override
    public String getFrameType() {
        return extendInfo("frameType");
    }

    @Override
    public String getBizType() {
        return extendInfo("bizType");
    }

    @Override
    public String getSubBizType() {
        return extendInfo("subBizType");
    }

    @Override
    public String getAppName() {
        AppInfoModel info = getAppInfo();
        return info == null ? null : info.getName();
    }

    @Override
    public String getAppLogo() {
        AppInfoModel info = getAppInfo();
        return info == null ? null : info.getLogo();
    }

    /** The app info's version, else the engine's. */
    @Override
    public String getAppVersion() {
        AppInfoModel info = getAppInfo();
        if (info != null && info.getVersion() != null) {
            return info.getVersion();
        }
        return app == null ? null : app.getAppVersion();
    }

    @Override
    public String getTemplateId() {
        AppInfoModel info = getAppInfo();
        return info == null || info.getTemplateConfig() == null ? null : info.getTemplateConfig().getTemplateId();
    }

    /** The link that started the app (its QR code's content). */
    public String getQrCodeUrl() {
        return app == null ? null : app.getStartUrl();
    }

    /** Where the start came from: the start parameter "nbsource" ("debug" for a developer's debug start). */
    public String getSourceType() {
        Bundle startParams = getAppParams();
        return startParams == null ? null : startParams.getString("nbsource");
    }

    public Bundle getAppParams() {
        return app == null ? null : app.getStartParams();
    }

    /** This container runs the ariver engine only ("rv"), no windmill ("wml") apps. */
    public boolean isWml() {
        return false;
    }

    /** This container runs no Weex mini apps. */
    public boolean isWeex() {
        return false;
    }

    @Override
    public boolean isWindmillApp() {
        return isWml();
    }

    /** The URL of the page that the app shows. */
    public String getPageUrl() {
        return app == null || app.getActivePage() == null ? null : app.getActivePage().getPageURI();
    }

    @Override
    public String getFromPage() {
        return getQrCodeUrl();
    }

    /** The app's type that its app info's extended infos give ("appType"). */
    public String getAppType() {
        return extendInfo("appType");
    }

    /** The values that the kit keeps for the running app (the engine's scene parameters). */
    public Bundle getExtras() {
        return app == null ? null : app.getSceneParams();
    }

    public <T> T getModel(Class<T> type) {
        return getData(type);
    }

    public <T> void setModel(Class<T> type, T model) {
        if (app != null) {
            app.setData(type, model);
        }
    }

    @Override
    public <T> void putData(Class<T> type, T data) {
        setModel(type, data);
    }

    @Override
    public void goBack() {
        back();
    }

    public Bundle getStartParams() {
        return getAppParams();
    }

    /** The title of the app's page that its bar shows when the page sets none: the app's name. */
    public String getTitle() {
        return getAppName();
    }

    /** Back from the app's page: the container keeps one page of an app, so back leaves the app. */
    public void back() {
        close();
    }

    public <T> T getData(Class<T> type) {
        return app == null ? null : app.getData(type);
    }

    /** The auth setting page is offered once the app holds a granted permission (the engine's "authGranted" value). */
    public boolean needsAuthSetting() {
        return app != null && "true".equals(app.getStringValue("authGranted"));
    }

    /** Opens a page of the app's link through the kit's router, in the app's screen. */
    public void openUrl(String url, Bundle params) {
        Context context = app == null || app.getAppContext() == null ? null : app.getAppContext().getContext();
        RVProxy.get(IRouterProxy.class).openURL(context, null, url, params, null);
    }

    @Override
    public void setDebugPanelVisible(boolean visible) {
        if (app != null) {
            app.putBooleanValue("debugPanelVisible", visible);
        }
    }

    /** A mini app (a tiny app) rather than a web page opened as an app. */
    public boolean isTiny() {
        return app instanceof AppNode && ((AppNode) app).isTinyApp();
    }

    /** A start parameter "showTitleBar" of "NO" starts the app without a title bar. */
    public boolean isTitleBarHidden() {
        Bundle startParams = app == null ? null : app.getStartParams();
        return startParams != null && "NO".equalsIgnoreCase(startParams.getString("showTitleBar"));
    }

    /** Leaves the app and closes the screen it runs in. */
    @Override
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

    /** The app's icon: its logo. */
    @Override
    public String getIconUrl() {
        return getAppLogo();
    }

    /** What the favour requests name beside the app: the frame that it runs in. */
    @Override
    public String getExtraInfo() {
        return getFrameType();
    }

    /** Whether the app is one of the specially followed ones of the kit's config. */
    @Override
    public boolean isSpecialFavor() {
        return com.alibaba.triver.utils.CommonUtils.isSpecialFollowApp(getAppId());
    }

    /** A mini app with an id may be followed (favoured); the host's config turns the favour button on. */
    public boolean isFavorSupported() {
        return getAppId() != null && !getAppId().isEmpty();
    }

    /** The public apps' frame offers the favour whatever the app. */
    public boolean isFavorSupportedByType() {
        return com.alibaba.triver.kit.api.model.FrameType.isPubFrame(getFrameType());
    }

    /** The app's start parameters, which the queries about it carry. */
    public Bundle getQueryParam() {
        return getStartParams();
    }
}
