/*
 * Connects one embedded canvas to its host page. It takes the environment, feature and JS channel
 * out of a parameter map, and it joins or creates a CanvasSession keyed by the environment's
 * session id. A TinyCanvasWidget does the actual work: view creation, render data, messages and
 * surface callbacks all pass through to it. The webview lifecycle callbacks mostly only log.
 * onWebViewDestory is the only path to dispose, which tears down the widget and detaches from the
 * session at most once.
 */
package com.alibaba.mobile.tinycanvas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.mobile.canvas.misc.CanvasDataTrace;
import com.alibaba.mobile.canvas.misc.CanvasUtil;

import java.util.HashMap;
import java.util.Map;

import tb.CanvasSession;
import tb.CanvasSessionManager;
import tb.CanvasViewUtils;
import tb.TinyAppEnv;
import tb.TinyCanvasFeature;
import tb.TinyCanvasWidget;
import tb.TinyJsChannel;
import tb.TinyLogger;
import tb.TinyRenderData;

/**EmbedCanvas视图层
 * 像webview一样的一个view插件，为了接受native传过来的变量，和sessionId
 * 这个就是canvas的widget层
 * */
public class EmbedCanvas {
    private Context context;

    /**
     * Set only at the end of dispose; it makes dispose run once and makes isActive return false
     * afterwards.
     */
    private boolean hasDisposed = false;//是否已释放

    /**
     * Caches created views by viewId. It is cleared each time a new view is created and on
     * dispose, so it holds at most one entry.
     */
    private Map<String, View> viewMap;
    /**
     * 普通参数
     */
    private TinyAppEnv tinyAppEnv;
    private TinyCanvasFeature canvasFeature;
    private TinyJsChannel jsChannel;

    private TinyCanvasWidget tinyCanvasWidget;//核心处理
    private CanvasSession tinyCanvasSession;//这个view的会话

    public EmbedCanvas(Context context, Map<String, Object> params) {
        this.context = context;
        // parseParams must run first because createCanvasSession reads the session id from
        // tinyAppEnv and the widget below is given jsChannel.
        parseParams(params);
        createCanvasSession(params);
        tinyCanvasWidget = new TinyCanvasWidget(context);
        tinyCanvasWidget.setAutoRender(false);
        tinyCanvasWidget.setJsChannel(jsChannel);
        if (params.containsKey("canvasDataTrace")) {//查看有没有数据追踪
            tinyCanvasWidget.setDataTrace((CanvasDataTrace) params.get("canvasDataTrace"));
        }
        viewMap = new HashMap<>();
        innerLog("onCreated");
    }

    //把native层传过来的变量保存
    private void parseParams(Map<String, Object> params) {
        // Missing keys leave these fields null, and a null tinyAppEnv makes createCanvasSession
        // throw NullPointerException when it reads the session id; values of the wrong type throw
        // ClassCastException.
        canvasFeature = (TinyCanvasFeature) params.get("tinyCanvasFeature");
        tinyAppEnv = (TinyAppEnv) params.get("tinyAppEnv");
        jsChannel = (TinyJsChannel) params.get("tinyJsChannel");
    }

    //会话层管理：查找或创建会话，并把自己挂到会话上
    protected void createCanvasSession(Map<String, Object> params) {
        // Guards against joining a session twice for the same instance.
        if (tinyCanvasSession != null) {
            return;
        }
        String sessionId = tinyAppEnv.getSessionId();
        innerLog("the canvas session id is" + sessionId);
        // Canvases with the same session id share one session: the first creates and registers it,
        // and later ones attach to it while their canvasSessionPayload is ignored.
        tinyCanvasSession = CanvasSessionManager.getInstance().getSession(sessionId);//按sessionId查找已有会话
        if (tinyCanvasSession == null) {//创建会话
            tinyCanvasSession = new CanvasSession(sessionId);
            Map<String, Object> payload = null;
            if (params.containsKey("canvasSessionPayload")) {//这个session之间的传递参数
                payload = (Map<String, Object>) params.get("canvasSessionPayload");
                tinyCanvasSession.setPayload(payload);
            }

            Map<String, Object> sessionPayload = payload;
            // The new session always ends with a non-null payload, either the caller's map or a
            // new empty HashMap.
            if (sessionPayload == null) {//如果没有传入参数就用空的
                sessionPayload = new HashMap<>();
            }
            tinyCanvasSession.setPayload(sessionPayload);
            CanvasSessionManager.getInstance().addSession(tinyCanvasSession);//把session加进来
        }
        tinyCanvasSession.attachEmbed(this);//把EmbedCanvas挂到canvassession上
    }

    /**
     * 获取embed view
     */
    public View getView(int devicePixelWidth, int devicePixelHeight, String viewId, String type, Map<String, String> params) {
        // The four fixed entries are written first and then overwritten by any same-named key in
        // params; selfdraw can only come from params.
        Map<String, Object> paramObjects = new HashMap<>();
        paramObjects.put("width", devicePixelWidth);
        paramObjects.put("height", devicePixelHeight);
        paramObjects.put("viewId", viewId);
        paramObjects.put("type", type);

        for (String key : params.keySet()) {
            paramObjects.put(key, params.get(key));
        }
        return getView(paramObjects);
    }

    /**
     * 获取embed view
     * selfdraw 是否自绘
     */
    public View getView(Map<String, Object> params) {
        innerLog("getView(), params=" + params);
        if (context == null) {
            return null;
        }
        String viewId = CanvasUtil.getMapStringValue(params, "viewId");
        int initWidth = CanvasUtil.getMapIntValue(params, "width");
        int initHeight = CanvasUtil.getMapIntValue(params, "height");
        boolean selfDraw = CanvasUtil.getMapBooleanValue(params, "selfdraw", false);

        //同一个viewId只实例化一次，复用已创建的view
        View embedView = viewMap.get(viewId);
        // A repeated request for the current viewId returns the cached view without touching the
        // widget.
        if (embedView != null) {
            innerLog(String.format("getView reused, viewMap[%s]=%s", viewId, embedView));
            return embedView;
        }
        // Creating a view clears the cache first, so asking for another viewId discards the
        // earlier one. For example, getView for "a", then "b", then "a" again creates a new view
        // for the second "a".
        return initCreateView(initWidth, initHeight, viewId, selfDraw);
    }

    /**
     * nb通信过来的消息
     */
    public void onReceivedMessage(String eventName, JSONObject jsonObject, Object callback) {
        if (TextUtils.isEmpty(eventName)) {
            innerLog("onReceivedMessage error: empty actionType");
            return;
        }
        //如果canvas对象不在活跃状态
        if (tinyCanvasWidget.isInactive()) {
            innerLog("onReceivedMessage error: embedView not active");
            return;
        }
        if (jsonObject != null) {
            // Stamps the caller's JSONObject in place with the arrival time in epoch milliseconds
            // before handing it on.
            jsonObject.put("receiveTimestamp", System.currentTimeMillis());
        }
        handleNBMessage(eventName, jsonObject, callback);
    }

    public void onReceivedRender(JSONObject receivedData, Object callback) {
        try {
            innerLog("onReceivedRender, jsonObject=" + (receivedData == null ? "" : receivedData));

            if (context == null) {
                return;
            }
            // After dispose, or while the widget reports itself inactive, render data is dropped
            // and the callback step is skipped.
            if (!isActive()) {
                innerLog("onReceivedRender error: EmbedView not active");
                return;
            }
            TinyRenderData canvasData = CanvasViewUtils.buildRenderData(receivedData, receivedData,null, tinyAppEnv);
            // The feature must be set on the render data before render hands it to the widget.
            canvasData.setFeature(canvasFeature);

            tinyCanvasWidget.render(canvasData);//把view的要素传入进去
            receiveRenderCallback(callback);
        } catch (Exception e) {
            // Exceptions from building or rendering stop here after logging, so
            // receiveRenderCallback is not reached.
            TinyLogger.logException("Canvas:Tiny", e);
        }
    }

    private void receiveRenderCallback(Object callbackId) {
        JSONObject message = new JSONObject();
    }

    /**surface事件的消息*/
    public void onSurfaceAvailable(Surface surface, int width, int height, ValueCallback<Integer> frameUpdateCallback) {
        innerLog("onSurfaceAvailable");
        // Surface callbacks go straight to the widget with no disposed check.
        tinyCanvasWidget.onSurfaceAvailable(surface, width, height, frameUpdateCallback);
    }

    public void onSurfaceSizeChanged(Surface surface, int width, int height) {
        innerLog(String.format("onSurfaceSizeChanged, surface=%s w=%d,h=%d", surface, width, height));
        tinyCanvasWidget.onSurfaceSizeChanged(surface, width, height);
    }

    public boolean onSurfaceDestroyed(Surface surface) {
        innerLog("onSurfaceDestroyed");
        tinyCanvasWidget.onSurfaceDestroyed(surface);
        // Always reports true once the widget has been told.
        return true;
    }

    public Bitmap getSnapshot(int devicePixelWidth, int devicePixelHeight, String viewId, String type, Map<String, String> params) {
        //android上不使用该方法返回snapshot
        return null;
    }

    //webview的周期函数
    /**
     * 将embed view透传至webview
     */
    public void onEmbedViewAttachedToWebView(int devicePixelWidth, int devicePixelHeight, String viewId, String type, Map<String, String> params) {
        innerLog("onEmbedViewAttachedToWebView, viewId=" + viewId + ", mType=" + type + ", dimension=" + devicePixelWidth + "x" + devicePixelHeight + ", params=" + params);
        if (tinyCanvasWidget != null) {
            // Of the webview lifecycle callbacks, only attach is forwarded to the widget; the
            // others below only log.
            tinyCanvasWidget.onAttached();
        }
    }

    /**
     * 将embed view从webview移除
     */
    public void onEmbedViewDetachedFromWebView(int devicePixelWidth, int devicePixelHeight, String viewId, String type, Map<String, String> params) {
        innerLog("onEmbedViewDetachedFromWebView, viewId=" + viewId + ", mType=" + type + ", dimension=" + devicePixelWidth + "x" + devicePixelHeight + ", params=" + params);
    }

    /**
     * 当embed view被销毁的时候调用
     */
    public void onEmbedViewDestory(int devicePixelWidth, int devicePixelHeight, String viewId, String type, Map<String, String> params) {
        innerLog("onEmbedViewDestroy, viewId=" + viewId + ", mType=" + type + ", dimension=" + devicePixelWidth + "x" + devicePixelHeight + ", params=" + params);
    }

    /**
     * 监听View参数变化的通知
     */
    public void onEmbedViewParamChanged(int devicePixelWidth, int devicePixelHeight, String viewId, String type, Map<String, String> params, String[] name, String[] value) {
        innerLog("onEmbedViewParamChanged, viewId=" + viewId + ", mType=" + type + ", dimension=" + devicePixelWidth + "x" + devicePixelHeight + ", params=" + params + ", name=" + name + ", value=" + value);
    }

    /**
     * 当前View的可见性发生改变
     */
    public void onEmbedViewVisibilityChanged(int devicePixelWidth, int devicePixelHeight, String viewId, String type, Map<String, String> params, int visibility) {
        innerLog("onEmbedViewVisibilityChanged, viewId=" + viewId + ", mType=" + type + ", dimension=" + devicePixelWidth + "x" + devicePixelHeight + ", params=" + params + ", reason=" + visibility);
    }

    /**
     * 监听webview resume的通知
     */
    public void onWebViewResume() {
        innerLog("onWebViewResume");
    }

    /**
     * 监听webview pause的通知
     */
    public void onWebViewPause() {
        innerLog("onWebViewPause");
    }

    /**
     * 监听webview destroy的通知
     */
    public void onWebViewDestory() {
        innerLog("onWebViewDestroy");
        // The only caller of dispose.
        dispose();
    }

    //创建view
    private View initCreateView(int width, int height, String viewId, boolean selfdraw) {
        resetState();
        //设置自绘
        tinyAppEnv.setSelfDraw(selfdraw);
        View view = tinyCanvasWidget.createView(width, height, tinyAppEnv);
        viewMap.put(viewId, view);
        return view;
    }

    private void handleNBMessage(String eventName, JSONObject jsonObject, Object callback) {
        tinyCanvasWidget.handleMessage(eventName, jsonObject, callback);
    }

    private void tryDestroyCanvasSession() {
        if (tinyCanvasSession != null) {
            tinyCanvasSession.detachEmbed(this);
        }
    }

    public TinyCanvasWidget getTinyCanvasWidget() {
        return tinyCanvasWidget;
    }

    private boolean isActive() {
        return !hasDisposed && tinyCanvasWidget != null && tinyCanvasWidget.isActive();
    }

    private void dispose() {
        // Repeated calls only log.
        if (hasDisposed) {
            innerLog("dispose skipped");
            return;
        }
        // The cache is cleared first, then the widget is disposed, then the session is detached;
        // the flag is set last, so an exception from the widget leaves hasDisposed false.
        resetState();
        if (tinyCanvasWidget != null) {
            tinyCanvasWidget.dispose();
        }
        tryDestroyCanvasSession();
        hasDisposed = true;
    }

    private void resetState() {
        viewMap.clear();
    }

    private void innerLog(String text) {
        // The hashCode tag tells apart log lines from several canvases alive at once.
        TinyLogger.log(String.format("EmbedCanvas(%s):%s", String.valueOf(this.hashCode()), text));
    }

}
