/*
 * Streams debugging telemetry to a remote debugging server over a WebSocket: startup, page starts,
 * API calls, errors, resource loads and device information. startSession must run first, because
 * it loads the blacklist and sets the enabled flag that every report checks; connect then opens
 * the socket on a dedicated handler thread. Each report builds a {type, data} envelope, and
 * sendJson posts it to that thread, where it is wrapped with a sequential messageId and either
 * sent or queued until onOpen flushes the queue. Pausing only suppresses reports, while
 * stopSession tears down the thread, socket, queue and counter. All state is static and shared;
 * the methods that change the session are synchronized on the class.
 */
package com.alibaba.triver.kit.api.idePanel;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.monitor.ErrorEvent;
import com.alibaba.triver.kit.api.utils.AppCheckUtils;
import com.alipay.android.phone.mobilesdk.socketcraft.api.DefaultWebSocketClient;
import com.alipay.android.phone.mobilesdk.socketcraft.api.WebSocketCallback;

import java.io.Serializable;
import java.net.URI;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import tb.ComponentRegistry;
import tb.RuntimeConfig;

public class IDEPanelUtils {
    static {
        ComponentRegistry.register(275553318);
    }

    /**
     * Master gate, set only by startSession and cleared only by stopSession; every report and
     * isSocketOpen return early while it is false.
     */
    private static volatile boolean enabled = false;
    /**
     * Suppresses reports without closing the socket or clearing the queue.
     */
    private static volatile boolean paused = false;
    private static volatile String sessionId = null;
    /**
     * Replaced on every startSession and never left null afterwards, because parse failures fall
     * back to an empty config.
     */
    private static volatile BlackListConfig blackList = null;
    private static DefaultWebSocketClient socketClient = null;
    private static HandlerThread debugThread = null;
    private static Handler debugHandler = null;
    /**
     * Holds messages produced before the socket is open; onOpen drains it, and stopDebugThread
     * clears it.
     */
    private static Queue<String> pendingMessages = new ConcurrentLinkedQueue<String>();
    /**
     * Supplies each outgoing messageId; stopDebugThread resets it to 0, so ids restart with each
     * connection.
     */
    private static final AtomicInteger messageIdCounter = new AtomicInteger();

    /**
     * jsapi holds exact API keys, which may carry the "internalAPI." or "render." prefixes built
     * in reportApiCall; resource holds URL prefixes matched in reportResource.
     */
    public static class BlackListConfig implements Serializable {
        public List<String> jsapi;
        public List<String> resource;

        static {
            ComponentRegistry.register(1736304193);
            ComponentRegistry.register(1028243835);
        }
    }

    /**
     * The address is appended directly to RuntimeConfig.getServerAddress(), with no separator.
     * Calling connect again replaces the previous thread and socket and drops any queued messages.
     */
    public static synchronized void connect(final String address) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // startDebugThread first calls stopDebugThread, so the old socket is closed, the queue is
        // cleared and ids are reset before the new thread starts.
        startDebugThread();
        // The handler stays null if creating the thread threw.
        if (debugHandler == null) {
            return;
        }
        debugHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isSocketOpen()) {
                        return;
                    }
                    String url = RuntimeConfig.getServerAddress() + address;
                    URI uri = new URI(url);
                    socketClient = new DefaultWebSocketClient(uri, null, new WebSocketCallback() {
                        @Override
                        public void onOpen(boolean reconnect, short code) {
                            AppCheckUtils.log("IDE调试服务器链接成功");
                            // Nothing is flushed if the socket closed again before this callback
                            // ran, and the queued messages wait for a later open.
                            if (!socketClient.isOpen()) {
                                return;
                            }
                            // 链接建立后发送之前缓存的消息
                            for (Iterator<String> iterator = pendingMessages.iterator(); iterator.hasNext(); ) {
                                sendRaw(iterator.next());
                                iterator.remove();
                            }
                        }

                        @Override
                        public void onMessage(String message, boolean b) {
                        }

                        @Override
                        public void onMessage(byte[] bytes, boolean b) {
                            AppCheckUtils.log("收到IDE的反馈的byte" + bytes);
                        }

                        @Override
                        public void onClose(int i) {
                            AppCheckUtils.log(i + "链接关闭");
                        }

                        @Override
                        public void onError(Exception e) {
                            AppCheckUtils.log("链接出错" + e.getMessage());
                        }
                    });
                    AppCheckUtils.log("开始链接IDE调试服务器");
                    // The connect call only starts the handshake; queued messages go out later
                    // from onOpen.
                    socketClient.connectWithSSL();
                } catch (Exception e) {
                    RVLogger.e("IDEPanel", e);
                }
            }
        });
    }

    /**
     * With the socket open, sends at once. Otherwise the message is queued while a session is
     * enabled, and dropped if not. Null messages are ignored.
     */
    private static void sendRaw(String message) {
        if (message == null) {
            return;
        }
        try {
            if (!isSocketOpen()) {
                if (enabled) {
                    if (socketClient == null || !socketClient.isOpen()) {
                        pendingMessages.offer(message);
                    }
                }
                return;
            }
            socketClient.send(message);
        } catch (Exception e) {
            RVLogger.e("IDEPanel", e);
        }
    }

    /**
     * Parse or send failures are logged and the report is dropped.
     */
    public static void reportStartUp(String json) {
        if (!enabled || paused) {
            return;
        }
        try {
            JSONObject data = JSONObject.parseObject(json);
            JSONObject msg = buildEnvelope("startUpModel", data);
            sendJson(msg);
        } catch (Exception e) {
            RVLogger.e("IDEPanel", e);
        }
    }

    public static void reportPageStart(String json, String page, long pagePrepareTime) {
        if (!enabled || paused) {
            return;
        }
        try {
            JSONObject data = JSONObject.parseObject(json);
            data.put("pageUrl", page);
            // A zero or negative preparation time is treated as unknown and omitted.
            if (pagePrepareTime > 0) {
                data.put("pageStartCost", pagePrepareTime);
            }
            JSONObject msg = buildEnvelope("pageStartModel", data);
            sendJson(msg);
        } catch (Exception e) {
            RVLogger.e("IDEPanel", e);
        }
    }

    /**
     * For example, type "Api" gives {"type":"Api","data":{...}}; sendJson later nests this whole
     * object as the data of {"messageId":n,"type":"send"}.
     */
    private static JSONObject buildEnvelope(String type, JSONObject data) {
        JSONObject wrapper = new JSONObject();
        wrapper.put("data", data);
        wrapper.put("type", type);
        return wrapper;
    }

    public static void reportApiCall(String name, long duration, JSONObject param, JSONObject result, boolean sync, long havePaidTime, long chargeTime, String subType) {
        if (!enabled || paused) {
            return;
        }
        // The blacklist key is derived from the name: "internalAPI" with param method "getX"
        // becomes "internalAPI.getX"; otherwise subType "render" with name "foo" becomes
        // "render.foo"; any other call uses the plain name. The internalAPI rule wins when both
        // apply.
        if (blackList != null && blackList.jsapi != null && blackList.jsapi.size() > 0) {
            String apiName = name;
            if ("internalAPI".equals(apiName) && param != null && param.containsKey("method")) {
                apiName = "internalAPI." + param.getString("method");
            } else if ("render".equals(subType)) {
                apiName = "render." + apiName;
            }
            if (blackList.jsapi.contains(apiName)) {
                return;
            }
        }
        // The payload keeps the raw name, not the derived blacklist key; havePaidTime is reported
        // as startTime and chargeTime as endTime.
        JSONObject data = new JSONObject();
        data.put("apiName", name);
        data.put("timeCost", duration);
        data.put("isSync", sync);
        data.put("param", param);
        data.put("retData", result);
        data.put("startTime", havePaidTime);
        data.put("endTime", chargeTime);
        data.put("source", subType);

        JSONObject msg = buildEnvelope("Api", data);
        sendJson(msg);
    }

    public static void reportError(ErrorEvent errorEvent) {
        if (!enabled || paused) {
            return;
        }
        if (errorEvent == null) {
            return;
        }
        //只接受 RV_JSAPI_RESULT_ERROR 和 RV_JSFRAMEWORK_ERROR
        if (!"RV_JSAPI_RESULT_ERROR".equals(errorEvent.type) && !"RV_JSFRAMEWORK_ERROR".equals(errorEvent.type)) {
            return;
        }
        long now = System.currentTimeMillis();
        JSONObject data = new JSONObject();
        data.put("errorType", errorEvent.type);
        // Null code and message are sent as empty strings, so the server always receives both
        // fields.
        data.put("errorCode", errorEvent.code == null ? "" : errorEvent.code);
        data.put("errorMsg", errorEvent.message == null ? "" : errorEvent.message);
        data.put("timeStamp", now);
        if (errorEvent.extras != null && errorEvent.extras.size() > 0) {
            try {
                // Only non-empty appId, pluginId and url are copied, and commonInfo is stored as a
                // JSON string rather than a nested object. A parse failure is caught here, so the
                // error is still reported, just without commonInfo.
                if (!TextUtils.isEmpty(errorEvent.extras.get("commonDatas"))) {
                    JSONObject commonData = JSON.parseObject(errorEvent.extras.get("commonDatas"));
                    if (commonData != null) {
                        JSONObject commonInfo = new JSONObject();
                        String tmp = commonData.getString("appId");
                        String plugId = commonData.getString("pluginId");
                        String pageUrl = commonData.getString("url");
                        if (!TextUtils.isEmpty(tmp)) {
                            commonInfo.put("appId", tmp);
                        }
                        if (!TextUtils.isEmpty(plugId)) {
                            commonInfo.put("pluginId", plugId);
                        }
                        if (!TextUtils.isEmpty(pageUrl)) {
                            commonInfo.put("url", pageUrl);
                        }
                        data.put("commonInfo", commonInfo.toJSONString());
                    }
                }
            } catch (Throwable e) {
                RVLogger.e("IDEPanel", e);
            }
            // Forwarded verbatim as a string, independent of whether commonDatas parsed.
            if (!TextUtils.isEmpty(errorEvent.extras.get("extDatas"))) {
                data.put("extraInfo", errorEvent.extras.get("extDatas"));
            }
        }
        JSONObject msg = buildEnvelope("Error", data);
        sendJson(msg);
    }

    public static void reportResource(String url, int statusCode, long requestTime, long responseTime, long dataSize) {
        if (!enabled || paused) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Prefix match: an entry "a/b" blocks both "a/b/x.js" and "a/bc".
        if (blackList != null && blackList.resource != null && blackList.resource.size() > 0) {
            for (String url1 : blackList.resource) {
                if (url.startsWith(url1)) {
                    return;
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("url", url);
        data.put("statusCode", statusCode);
        data.put("requestTime", requestTime);
        data.put("responseTime", responseTime);
        // For example, requestTime 1000 and responseTime 1250 give 250. When requestTime is 0, as
        // ResourceCollectorExtension passes for an unmatched response, timeCost equals
        // responseTime.
        data.put("timeCost", responseTime - requestTime);
        data.put("dataSize", dataSize);
        JSONObject msg = buildEnvelope("Resource", data);
        sendJson(msg);
    }

    public static void reportSystemInfo(String appName, String appxVersion) {
        if (!enabled || paused) {
            return;
        }
        JSONObject data = new JSONObject();
        // Brand and model joined by one space.
        data.put("deviceModel", Build.BRAND + " " + Build.MODEL);
        data.put("osVersion", Build.VERSION.RELEASE);
        data.put("clientVersion", RVKernelUtils.getClientVersion());
        data.put("appxVersion", appxVersion);
        data.put("appName", appName);
        data.put("platform", "Android");
        JSONObject msg = buildEnvelope("SystemInfo", data);
        sendJson(msg);
    }

    /**
     * 判断给定的会话是否为当前的调试会话
     */
    public static boolean isSessionActive(String sessionId) {
        if (!enabled) {
            return false;
        }
        // The parameter shadows the field, so the current session is read through the class name.
        return !TextUtils.isEmpty(sessionId) && sessionId.equals(IDEPanelUtils.sessionId);
    }

    /**
     * Silently drops the message when no handler exists, that is before connect or after
     * stopSession, even if a session is enabled.
     */
    public static void sendJson(final JSONObject json) {
        if (json == null) {
            return;
        }
        Handler handler = debugHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject msg = new JSONObject();
                // Runs on the single debug thread, so ids follow posting order, starting from 0
                // after each reset.
                msg.put("messageId", messageIdCounter.getAndIncrement());
                msg.put("type", "send");
                msg.put("data", json);
                sendRaw(msg.toJSONString());
            }
        });
    }

    /**
     * Returns false when disabled, when there is no client, or when isOpen throws.
     */
    private static boolean isSocketOpen() {
        try {
            if (!enabled) {
                return false;
            }
            if (null == socketClient) {
                return false;
            }
            return socketClient.isOpen();
        } catch (Exception e) {
            RVLogger.e("IDEPanel", e);
        }
        return false;
    }

    public static synchronized void startGlobalSession() {
        // Uses one fixed id; stop, pause and resume must be passed the same id to affect this
        // session.
        startSession("APP_GLOBAL");
    }

    /**
     * Does not connect. A second call with a different id switches the current id without stopping
     * the connection.
     */
    public static synchronized void startSession(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        // The blacklist is loaded before enabled becomes true, so the first report already sees
        // the new filters.
        loadBlackList();
        enabled = true;
        IDEPanelUtils.sessionId = sessionId;
    }

    /**
     * Empty or malformed JSON yields a config whose lists are both null, which makes every
     * blacklist check pass.
     */
    private static void loadBlackList() {
        String json = RuntimeConfig.getBlackListJson();
        if (TextUtils.isEmpty(json)) {
            blackList = new BlackListConfig();
            return;
        }
        try {
            blackList = JSON.parseObject(json, BlackListConfig.class);
        } catch (Exception e) {
            RVLogger.w("IDEPanel", "parse black list error", e);
            blackList = new BlackListConfig();
        }
    }

    /**
     * Ignored unless the id matches the current session. Clearing paused as well means the next
     * session starts unpaused.
     */
    public static synchronized void stopSession(String sessionId) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        if (!sessionId.equals(IDEPanelUtils.sessionId)) {
            return;
        }
        enabled = false;
        paused = false;
        IDEPanelUtils.sessionId = null;
        //stop connect
        stopDebugThread();
    }

    /**
     * Takes effect only for the current session id; the connection and the queue are untouched.
     */
    public static synchronized void pauseSession(String sessionId) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        if (!sessionId.equals(IDEPanelUtils.sessionId)) {
            return;
        }
        paused = true;
    }

    /**
     * Takes effect only for the current session id; reports lost while paused are not replayed.
     */
    public static synchronized void resumeSession(String sessionId) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        if (!sessionId.equals(IDEPanelUtils.sessionId)) {
            return;
        }
        paused = false;
    }

    /**
     * Stopping first guarantees at most one debug thread. If creation throws, the handler stays
     * null, and connect checks for that.
     */
    private static synchronized void startDebugThread() {
        try {
            stopDebugThread();
            debugThread = new HandlerThread("IDE_DEBUG_CONNECT");
            debugThread.start();
            debugHandler = new Handler(debugThread.getLooper());
        } catch (Exception e) {
            RVLogger.e("IDEPanel", e);
        }
    }

    /**
     * Pending callbacks are removed first, so queued sends and connect tasks never run against the
     * torn-down state. quitSafely on API 18 and above lets already-due messages finish, while
     * plain quit drops them.
     */
    private static synchronized void stopDebugThread() {
        try {
            pendingMessages.clear();
            if (debugHandler != null) {
                debugHandler.removeCallbacksAndMessages(null);
                debugHandler = null;
            }
            if (debugThread != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    debugThread.quitSafely();
                } else {
                    debugThread.quit();
                }
                debugThread = null;
            }
        } catch (Exception e) {
            RVLogger.e("IDEPanel", e);
        }
        // In its own try block, so a failure while stopping the thread does not prevent closing
        // the socket.
        try {
            if (socketClient != null) {
                socketClient.close();
                socketClient = null;
            }
        } catch (Exception e) {
            RVLogger.e("IDEPanel", e);
        }
        messageIdCounter.set(0);
    }
}
