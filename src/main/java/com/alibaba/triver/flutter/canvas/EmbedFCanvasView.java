/*
 * Hosts a canvas as an embedded view inside a page. onCreate builds an FEmbedCanvas from the outer
 * app's context, environment data and a callback, and it must run before getView, which uses
 * mCanvas without a null check. Messages, render calls and resume/pause events are forwarded to
 * the canvas. Each render call records the canvas type and tries to commit a monitoring report
 * once, retrying on later renders until app info is available. onDestroy tears the canvas down and
 * reports performance for the outer app.
 */
package com.alibaba.triver.flutter.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.flutter.canvas.view.FEmbedCanvas;
import com.alibaba.triver.kit.api.appmonitor.EmbedViewMonitor;
import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.taobao.phenix.compat.g;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;
import tb.TinyEnvData;
import tb.TinyLog;

@Keep
public class EmbedFCanvasView extends BaseEmbedView {

    public static final String TAG = "FCanvas";
    private static final String TYPE = "canvas";
    private FEmbedCanvas mCanvas;
    /**
     * Every instance puts this same session id into its environment data.
     */
    static final String DEFAULT_SESSION_ID = "DefaultCanvasSession";
    private String mAppUrl;
    /**
     * Stays empty until a render message carries a non-empty "type"; it is sent with the
     * monitoring report.
     */
    private String mCanvasType = "";

    /**
     * Set only after a report is actually committed, so commitApm is retried on later renders
     * until then.
     */
    private boolean mHasReport = false;

    static {
        ComponentRegistry.register(-979671048);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void onCreate(Map<String, String> params) {
        super.onCreate(params);
        FCanvasMonitor.getInstance().recordCanvasCreationStart(mOuterApp == null ? null : mOuterApp.getAppId());
        // May be null when there is no outer app or no app context.
        Context context = initContext();
        initPhenix(context);
        TinyEnvData tinyEnvData = createTinyAppEnv();
        // The callback reaches this view only through a WeakReference, so the callback alone does
        // not keep the view reachable.
        EmbedViewCallback callback = new EmbedViewCallback(new WeakReference<>(this));
        // Falls back to the outer page's app when mOuterApp is null.
        mCanvas = new FEmbedCanvas(mOuterApp == null ? getOuterPage().getApp() : mOuterApp, context, tinyEnvData, callback);
        mAppUrl = getAppUrl();
        RVLogger.d( TAG, "create FCanvas embed view success. app:" + mAppUrl);
    }

    @Override
    public View getView(int width, int height, String alignment, String format, Map<String, String> params) {

        // Width and height go in as Integer and viewId takes the alignment. The params are copied
        // afterwards, so a "width" entry of "100" in params replaces the int width.
        Map canvasParams = new HashMap();
        canvasParams.put("width", width);
        canvasParams.put("height", height);
        canvasParams.put("viewId",alignment);
        for (String param : params.keySet()) {
            canvasParams.put(param,params.get(param));
        }

        View canvasView = null;
        // Any Throwable is logged and reported, and the method then returns null instead of a
        // view.
        try {
            // 生成FCanvas实例的view
            canvasView = mCanvas.getView(canvasParams);
            RVLogger.d("return embed canvas view: "+(canvasView == null ? "unknown" : canvasView.getClass().getName()));
        } catch (Throwable t) {
            RVLogger.e("return embed canvas view failed", t);
            FCanvasMonitor.reportError("1002", t.getMessage(),mOuterApp,null);
        }
        return canvasView;
    }

    @Override
    public void onReceivedMessage(String event, JSONObject message, BridgeCallback callback) {
        // Messages that arrive before onCreate or when no canvas exists are dropped.
        if(mCanvas != null){
            mCanvas.onReceivedMessage(event,message);
        }
    }

    @Override
    public void onReceivedRender(JSONObject message, BridgeCallback callback) {
        if(mCanvas != null){
            mCanvas.onReceivedRender(message,callback);
        }
        // Success is sent whether or not a canvas exists, and before the type is recorded.
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        if(message != null && !TextUtils.isEmpty(message.getString("type"))){
            mCanvasType = message.getString("type");
        }
        // Runs after the type update, so the first report carries the type from this message.
        if(!mHasReport){
            commitApm();
        }
    }

    @Override
    public void onWebViewResume() {
        RVLogger.d(TAG, "FCanvas will resume");
        if(mCanvas != null){
            mCanvas.onWebViewResume();
        }
    }

    @Override
    public void onWebViewPause() {
        RVLogger.d(TAG, "FCanvas will pause");
        if(mCanvas != null){
            mCanvas.onWebViewPause();
        }
    }

    @Override
    public void onAttachedToWebView() {
        RVLogger.d(TAG, "onAttachedToWebView called");
    }

    @Override
    public void onDetachedToWebView() {
        RVLogger.d(TAG, "onDetachedToWebView called");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            RVLogger.d(TAG, "FCanvas will destroy, app:" + mAppUrl);
            // If onCreate never ran, mCanvas is null and this throws; the catch logs it and both
            // reports below are skipped.
            mCanvas.onWebViewDestroy();
            FCanvasMonitor.getInstance().reportPerformance(mOuterApp);
            FCanvasMonitor.getInstance().removeMeasuresBy(mOuterApp != null ? mOuterApp.getAppId():null);
        } catch (Throwable t) {
            RVLogger.e( TAG, "FCanvas destroy failed.", t);
        }
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {

    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    @Nullable
    private Context initContext() {
        // Returns null when there is no outer app or no app context.
        if (mOuterApp != null && mOuterApp.getAppContext() != null) {
            return mOuterApp.getAppContext().getContext();
        }
        return null;
    }

    /**
     * onCreate calls this with the possibly null context before the canvas is built.
     */
    private void initPhenix(Context context) {
        com.taobao.phenix.intf.b.h().a(context);
        g.a(true, true);
        com.taobao.phenix.intf.b.h().s();
    }

    private TinyEnvData createTinyAppEnv() {
        TinyEnvData tinyEnvData = new TinyEnvData();
        String appId = null;
        // If the page lookup throws, appId stays null and pageId stays 0, which is stored as the
        // string "0".
        int pageId = 0;
        try {
            appId = getOuterPage().getApp().getAppId();
            pageId = getOuterPage().getPageId();
        } catch (Throwable t) {
            TinyLog.error("initTinyEnvData failed.", t);
        }
        tinyEnvData.setAppId(appId);
        tinyEnvData.setSessionId(DEFAULT_SESSION_ID);
        tinyEnvData.setPageId("" + pageId);
        return tinyEnvData;
    }


    private String getAppUrl() {
        String appUrl = "unknown";
        // The result stays "unknown" when there is no app or start params, when the key is
        // missing, or when reading it throws.
        if (mOuterApp != null && mOuterApp.getStartParams() != null) {
            try {
                appUrl = mOuterApp.getStartParams().getString("ori_url", "unknown");
            } catch (Throwable t) {
            }
        }
        return appUrl;
    }


    private void commitApm(){
        try {
            if(!mHasReport && mOuterApp != null){
                AppInfoModel appInfo = null;
                AppModel appModel = mOuterApp.getData(AppModel.class);
                if(appModel != null){
                    appInfo = appModel.getAppInfoModel();
                }
                // The result of checkApp is passed along with the report.
                boolean r = DensityUtils.checkApp(mOuterApp);
                // Without app info nothing is committed and the flag stays false, so the next
                // render tries again.
                if(appInfo != null){
                    EmbedViewMonitor.commit("fcanvas",mCanvasType,appInfo,mAppUrl,r);
                    mHasReport = true;
                }
            }
        } catch (Exception e){
            // Only the exception message is logged, without the stack trace.
            RVLogger.e(TAG,e.getMessage());
        }
    }
}
