/*
 * Ties a JavaScript channel to one FTinyCanvasWidget for an embedded canvas. The constructor
 * builds the widget and registers the channel as its web-event listener. getView hands out the
 * widget's view for a viewId, creating it on first request. onReceivedRender turns a render JSON
 * into CanvasAttributes, pushes them to the widget and answers the caller's callback. Pause,
 * resume and destroy are forwarded to the widget; destroy disposes it once and makes later renders
 * return early. IsLegacyGCanvas separately checks an app id against a whitelist read from
 * OrangeConfig.
 */
package com.alibaba.triver.flutter.canvas.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.flutter.canvas.widget.CanvasAttributes;
import com.alibaba.triver.flutter.canvas.widget.FTinyCanvasWidget;
import com.taobao.orange.OrangeConfig;

import java.util.HashMap;
import java.util.Map;

import tb.CanvasUtils;
import tb.ComponentRegistry;
import tb.JsChannel;
import tb.ParamUtils;
import tb.TinyAppEnv;
import tb.TinyLog;

@Keep
/**
 * 核心业务逻辑的实现类
 */
public class FEmbedCanvas {

    /**
     * Key looked up under the "FCanvas_Android" namespace in IsLegacyGCanvas.
     */
    private static final String CONFIG_LEGACY_GCANVAS_WHITELIST = "legacy_gcanvas_whitelist";
    private Context context;
    private FTinyCanvasWidget tinyCanvasWidget;

    /**
     * Cache from viewId to created view; initCreateView clears it before each put, so it holds at
     * most one view.
     */
    private Map<String, View> viewMap;
    private JsChannel jsChannel;
    private TinyAppEnv tinyAppEnv;

    /**
     * Set only by dispose; from then on later dispose calls are skipped and isActive returns
     * false.
     */
    private boolean hasDisposed = false;
    private App mApp;

    static {
        ComponentRegistry.register(2005978887);
    }

    public FEmbedCanvas(App app, Context context, TinyAppEnv tinyAppEnv, JsChannel jsChannel) {
        this.context = context;
        this.tinyAppEnv = tinyAppEnv;
        this.jsChannel = jsChannel;
        this.mApp = app;
        this.tinyCanvasWidget = new FTinyCanvasWidget(app, context);
        tinyCanvasWidget.setWebEventListener(this.jsChannel);
        this.viewMap = new HashMap<>();
        RVLogger.d("FCanvas", "create embed FCanvas success");
    }

    /**
     * 获取渲染的view组件
     */
    public View getView(Map<String, Object> requestEvent) {
        if (context == null) {
            return null;
        }
        // Only a request with the same viewId as the cached view reuses it. For example,
        // requesting "a", then "b", then "a" creates three views, because creating "b" clears the
        // cache.
        String viewId = ParamUtils.getString(requestEvent, "viewId");
        int width = ParamUtils.getInt(requestEvent, "width");
        int height = ParamUtils.getInt(requestEvent, "height");
        // A missing "selfdraw" defaults to false; initCreateView writes the flag into the shared
        // TinyAppEnv before the view is created.
        boolean selfDraw = ParamUtils.getBoolean(requestEvent, "selfdraw", false);
        // 如果之前创建过组件则复用
        View oldView = viewMap.get(viewId);
        if (oldView != null) {
            innerLog(String.format("getView reused, viewMap[%s]=%s", viewId, oldView));
            return oldView;
        }

        return initCreateView(width, height, viewId, selfDraw);
    }

    /**
     * Only validates its input and stamps the caller's JSON object in place with the receive time;
     * the message is not passed on anywhere here.
     */
    public void onReceivedMessage(String actionType, JSONObject jsonObject) {
        if (TextUtils.isEmpty(actionType)) {
            innerLog("onReceivedMessage error: empty actionType");
            return;
        }
        if (tinyCanvasWidget.isDestroyed()) {
            innerLog("onReceivedMessage error: embedView not active");
            return;
        }
        // 添加接收消息的时间戳
        if (jsonObject != null) {
            jsonObject.put("receiveTimestamp", System.currentTimeMillis());
        }
    }

    /**
     * Returns quietly, with no callback, when the context is missing or the canvas is inactive.
     * The callback is sent only after updateCanvas returns, and any exception is logged rather
     * than thrown.
     */
    public void onReceivedRender(JSONObject jsonObject, Object callbackId) {
        try {
            innerLog("onReceivedRender, jsonObject=" + (jsonObject == null ? "" : jsonObject));
            if (context == null) {
                return;
            }

            if (!isActive()) {
                innerLog("onReceivedRender error: EmbedView not active");
                return;
            }
            // The same JSON object is passed as both of the first two arguments.
            CanvasAttributes canvasAttributes = CanvasUtils.createAttributes(jsonObject, jsonObject, null, tinyAppEnv);
            canvasAttributes.bindApp(mApp);
            this.tinyCanvasWidget.updateCanvas(canvasAttributes);
            receiveRenderCallback(callbackId);
        } catch (Exception e) {
            TinyLog.logError("onReceivedRender failed", e);
        }
    }

    /**
     * The callback carries an empty object and serves only to acknowledge that the render was
     * applied.
     */
    private void receiveRenderCallback(Object callbackId) {
        JSONObject event = new JSONObject();
        jsChannel.sendCallback(event, callbackId);
    }

    public void onWebViewPause() {
        if (tinyCanvasWidget != null) {
            tinyCanvasWidget.pause();
        }
    }

    public void onWebViewResume() {
        if (tinyCanvasWidget != null) {
            tinyCanvasWidget.resume();
        }
    }

    public void onWebViewDestroy() {
        innerLog("onWebViewDestroy");
        dispose();
    }

    /**
     * Clearing the cache first keeps only the newest view cached. selfdraw must be set on the
     * environment before createView so the widget sees it.
     */
    private View initCreateView(int width, int height, String viewId, boolean selfdraw) {
        resetState();
        tinyAppEnv.setSelfDraw(selfdraw);
        View embedView = tinyCanvasWidget.createView(width, height, tinyAppEnv);
        viewMap.put(viewId, embedView);
        return embedView;
    }

    /**
     * False once disposed, when there is no widget, or while the widget itself reports inactive.
     */
    private boolean isActive() {
        return !hasDisposed && tinyCanvasWidget != null && tinyCanvasWidget.isActive();
    }

    /**
     * Runs its work once; later calls only log. The cache is cleared before the widget is
     * disposed, so getView cannot hand out a view from the disposed widget.
     */
    private void dispose() {
        if (hasDisposed) {
            innerLog("dispose skipped");
            return;
        }
        resetState();
        if (tinyCanvasWidget != null) {
            tinyCanvasWidget.dispose();
        }
        hasDisposed = true;
    }

    private void resetState() {
        viewMap.clear();
    }

    /**
     * Logs at error level, tagged with this instance's hash code so that messages from different
     * canvases can be told apart.
     */
    private void innerLog(String log) {
        TinyLog.logError(String.format("FEmbedCanvas(%s):%s", String.valueOf(hashCode()), log));
    }

    /**
     * Expects the config value to be a JSON array of app id strings; with ["appA", "appB"], an app
     * id of "appB" returns true. An empty app id, an empty config, a null parse result or a parse
     * failure all return false.
     */
    public static boolean IsLegacyGCanvas(App app) {
        String appID = app.getAppId();
        if (TextUtils.isEmpty(appID)) {
            return false;
        }
        String config = OrangeConfig.getInstance().getConfig("FCanvas_Android",CONFIG_LEGACY_GCANVAS_WHITELIST, null);
        TinyLog.logInfo("[orange] legacy gcanvas whitelist: " + config);
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        try {
            JSONArray items = JSON.parseArray(config);
            if (items == null) {
                return false;
            }
            for (int i=0; i<items.size(); i++){
                String appID1 = items.getString(i);
                if (appID.equals(appID1)) {
                    TinyLog.logInfo("[orange] legacy gcanvas_whitelist hit: " + appID);
                    return true;
                }
            }
        } catch (Throwable throwable) {
            TinyLog.logError("error parse config: ", throwable);
        }
        return false;
    }
}
