/*
 * Singleton that holds the scene configuration and the action handlers, and passes events to
 * native code, which decides when a scene matches. The constructor registers a StreamListener with
 * native code and a DatacollectorStream with the collector, then fills the handler table keyed by
 * action type. updateConfig must run before stream does anything: it parses a JSON array, drops
 * scenes that are over their frequency limit or not enabled for this device today, keeps the rest
 * by name, and sends the filtered array to native code. When a scene matches, StreamListener reads
 * its action type and bizKey here, then calls dispatchAction and checkSceneAndRemove.
 */
package com.tmall.android.dai.stream;

import android.content.Intent;
import android.support.annotation.Keep;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.walle.datacollector.WADataCollector;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.adapter.AdapterBinder;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.JsonUtil;
import com.tmall.android.dai.internal.util.LogUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 事件流引擎类
 */
@Keep
public class StreamEngine {

    /**
     * Created eagerly, so the constructor and its listener registrations run once, when the class
     * is loaded.
     */
    private static StreamEngine instance = new StreamEngine();
    /**
     * Action type string to handler. The built-in entries come from the constructor, and
     * registerAction adds to or replaces them.
     */
    private Map<String, Action> mDefalutAction = new HashMap<>();
    /**
     * Only the scenes that passed filtering in the latest updateConfig, keyed by scene name.
     */
    private Map<String, Scene> mNameToScenes = new HashMap<>();
    /**
     * Stays null until updateConfig first succeeds, and stream does nothing while it is null.
     */
    private JSONArray mConifg = null;

    /**
     * 初始化注册action.
     */
    StreamEngine() {
        // Native code reports matched scenes through this listener's onScenes.
        nativeAddListener(new StreamListener());
        WADataCollector.getInstance().registerLitenser(new DatacollectorStream());
        // Sends a local broadcast with "event" taken from data "key" and an optional "param". A
        // missing key becomes the text "null", because "" + null is "null". Returns false only
        // when data is null.
        mDefalutAction.put("poplayer", new Action(){

            @SuppressWarnings("unchecked")
            @Override
            public boolean doAction(String name, Map data) {
                LogUtil.logD("ScenesEngine", "poplayer [doAction]" + "name:" + name + " , data:" + data);
                boolean success = false;
                if (data != null) {
                    Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP");
                    String key = "" + data.get("key");
                    intent.putExtra("event", key);
                    Object objParam = data.get("param");
                    if (objParam != null) {
                        String param = "" + objParam;
                        intent.putExtra("param", param);
                    }
                    // LocalBroadcastManager delivers only to receivers registered in this process.
                    LocalBroadcastManager.getInstance(SdkContext.getInstance().getContext()).sendBroadcast(intent);
                    success = true;
                }
                return success;
            }
        });
        // Only logs, yet reports success, so a dispatch of this type still leads StreamListener to
        // save a scene result.
        mDefalutAction.put("utext", new Action(){

            @SuppressWarnings("unchecked")
            @Override
            public boolean doAction(String name, Map data) {
                LogUtil.logD("ScenesEngine", "utext [doAction]" + "name:" + name + " , data:" + data);
                return true;
            }
        });
        // Reports the scene name and the action data to analytics, then reports success.
        mDefalutAction.put("ut", new Action(){

            @SuppressWarnings("unchecked")
            @Override
            public boolean doAction(String name, Map data) {
                LogUtil.logD("ScenesEngine", "ut [doAction]" + "name:" + name + " , data:" + data);
                Analytics.commitUT("DAI", 19999, "Stream_Engine", name, "doAction", data);
                return true;
            }
        });
        // Runs a compute for bizData "modelName" with "inputData" parsed from its JSON text. A
        // parse failure leaves inputData null but the compute still runs. An empty or missing
        // model name skips it. Returns true in every case.
        mDefalutAction.put("walle_task", new Action() {

            @SuppressWarnings("unchecked")
            @Override
            public boolean doAction(String name, Map bizData) {
                LogUtil.logD("ScenesEngine", "walle_task [doAction]" + "name:" + name + " , data:" + bizData);
                if (bizData != null) {
                    String modelName = null;
                    Map inputData = null;
                    Object objModelName = bizData.get("modelName");
                    if (objModelName != null) {
                        modelName = "" + objModelName;
                    }
                    Object objInputData = bizData.get("inputData");
                    if (objInputData != null) {
                        try {
                            inputData = JsonUtil.fromJson("" + objInputData, Map.class);
                        } catch (Throwable e) {
                        }
                    }
                    if (!TextUtils.isEmpty(modelName)) {
                        DAI.runCompute(modelName, inputData, null);
                    }
                }
                return true;
            }
        });
        // Only logs and reports success, like the utext handler.
        mDefalutAction.put("push", new Action() {

            @SuppressWarnings("unchecked")
            @Override
            public boolean doAction(String name, Map data) {
                LogUtil.logD("ScenesEngine", "push [doAction]" + "name:" + name + " , data:" + data);
                return true;
            }
        });
    }

    public static StreamEngine getInstance() {
        return instance;
    }

    /**
     * Registering a type that already exists replaces its handler, built-in ones included.
     */
    public void registerAction(String type, Action action) {
        mDefalutAction.put(type, action);
    }

    /**
     * 更新配置
     */
    public void updateConfig(String config) {
        // Any exception is printed and swallowed. Scenes are cleared first, so a failure part-way
        // can leave mNameToScenes empty or partly filled while mConifg keeps its previous array.
        try {
            if (TextUtils.isEmpty(config)) {
                // Null or empty config counts as an empty array: all scenes are cleared, and
                // native code gets "[]".
                config = "[]";
            }
            // Clearing before parsing makes sure no scene from the previous config survives.
            mNameToScenes.clear();
            JSONArray array = JSON.parseArray(config);
            if (array != null) {
                Iterator itArray = array.iterator();
                while (itArray.hasNext()) {
                    // Each element must be a JSON object. Anything else makes the cast fail and
                    // aborts the whole update into the catch.
                    JSONObject obj = (JSONObject) itArray.next();
                    String name = obj.getString("name");
                    Analytics.commitUT("DAI", 19999, "Stream_Engine", name, "onConfig", null);
                    // A missing "ena" reads as 0, the lowest threshold for isSceneEnable.
                    int ena = obj.getIntValue("ena");

                    // Both stay null when the scene has no "fc" object. The limit's count comes
                    // from "toe".
                    Long interval = null, times = null;
                    JSONObject fcObj = obj.getJSONObject("fc");
                    if (fcObj != null) {
                        interval = fcObj.getLong("interval");
                        times = fcObj.getLong("toe");
                    }
                    // Rejected scenes are removed from the array itself, so native code and
                    // mConifg get only the remaining scenes.
                    if (SceneActionResult.overTimes(name, interval, times) || !isSceneEnable(ena)) {
                        itArray.remove();
                        try {
                            String cause = "fc";
                            // When a scene fails both checks, the reported cause is "ena".
                            if (!isSceneEnable(ena)){
                                cause = "ena";
                            }
                            Map<String, String> trackingMap = new HashMap<String, String>();
                            trackingMap.put("cause", cause);
                            Analytics.commitUT("DAI", 19999, "Stream_Engine",
                                    name, "onFilter", trackingMap);
                        } catch (Throwable throwable) {
                        }
                        continue;
                    }
                    // The scene object is built by serializing this JSON element again and reading
                    // it back as a Scene.
                    Scene scene = JsonUtil.fromJson(obj.toJSONString(), Scene.class);
                    mNameToScenes.put(name, scene);
                }
            }
            // Set even when every scene was filtered out. stream still returns early then, because
            // mNameToScenes is empty.
            this.mConifg = array;
            nativeUpdateConfig(array.toJSONString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 接收事件
     */
    public void stream(Map<String, String> map) {
        //没有配置或没有可用的场景，那么就不进行解析处理
        if (mConifg == null || mNameToScenes.size() == 0) {
            return;
        }
        // Native code matches the event against the configured scenes and calls
        // StreamListener.onScenes for each match.
        nativeEventStream(map);
    }

    /**
     * 执行Action
     */
    protected boolean dispatchAction(String sceneName, String actionType, Map<String, Object> bizData) {
        // An unknown type returns false. StreamListener then records no result for the scene.
        Action defaultAction = mDefalutAction.get(actionType);
        if (defaultAction == null) {
            return false;
        }
        return defaultAction.doAction(sceneName, bizData);
    }

    /**
     * 获取Action类型
     */
    protected String getActionType(String sceneName) {
        // Null when the scene is not stored, which includes scenes filtered out or removed, or
        // when it has no action map. The type is read from the action's "type" key.
        Scene scene = mNameToScenes.get(sceneName);
        return scene != null && scene.action != null ? scene.action.get("type") : null;
    }

    /**
     * 获取BizKey
     */
    protected String getBizKey(String sceneName) {
        Scene scene = mNameToScenes.get(sceneName);
        return scene != null ? scene.bizKey : null;
    }

    /**
     * 检查当前方案是否是可用的。
     */
    private boolean isSceneEnable(int ena) {
        // Gives the device a bucket in 0..9999 from the utdid hash plus a day-of-year term, and
        // enables the scene when the bucket is below ena. Example: day 10 and hash 1234 give 2790
        // + 1234 = 4024, so ena 5000 enables and ena 4000 does not. The bucket moves each day.
        // Without a user adapter or utdid, the scene is disabled.
        String utdid = null;
        if (AdapterBinder.getUserAdapter() != null) {
            utdid = AdapterBinder.getUserAdapter().getUtdid();
        }
        if (!TextUtils.isEmpty(utdid)) {
            int utdidHashCode = utdid.hashCode();
            int dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            return Math.abs(dayOfYear * 279 + utdidHashCode) % 10000 < ena;
        }
        return false;
    }

    /**
     * 检查当前方案是否已经执行次数超标
     */
    @SuppressWarnings("unchecked")
    public void checkSceneAndRemove(String scenesName) {
        // Reads the same limits as updateConfig, but from the stored scene's fc map. An unknown
        // scene name is ignored.
        Scene s = mNameToScenes.get(scenesName);
        if (s != null) {
            Long interval = null, toe = null;
            if (s.fc != null) {
                interval = s.fc.get("interval");
                toe = s.fc.get("toe");
            }
            if (SceneActionResult.overTimes(scenesName, interval, toe)) {
                // Removes the scene both here and in native code, so it can no longer match or be
                // dispatched until a later updateConfig lets it through again.
                remove(scenesName);
            }
        }
    }

    /**
     * 删除场景
     */
    private void remove(String scenesName) {
        mNameToScenes.remove(scenesName);
        removeScenes(scenesName);
    }

    /**
     * Registers the object whose onScenes native code calls back.
     */
    private static native void nativeAddListener(StreamListener listener);

    /**
     * 更新配置
     */
    private static native void nativeUpdateConfig(String str);

    /**
     * 发送给事件
     */
    public static native void nativeEventStream(Map<String, String> event);

    /**
     * 删除场景
     */
    private static native void removeScenes(String scenesName);
}
