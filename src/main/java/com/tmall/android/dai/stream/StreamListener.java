/*
 * Callback object that native code holds; native code calls onScenes when an event stream matches
 * a scene. For each match it posts the scene, action type and bizKey to a remote doAction API.
 * Errors are only reported to analytics. A successful reply is handled on a background thread: it
 * activates returned dataTracks, dispatches the action through StreamEngine if asked to, and
 * records the result, which can remove the scene. The native handle is taken in the constructor
 * and released in finalize.
 */
package com.tmall.android.dai.stream;

import android.os.Looper;
import android.support.annotation.Keep;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.ut.abtest.UTABTest;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.tmall.android.dai.internal.datachannel.DataSender;
import com.tmall.android.dai.internal.datachannel.MtopApi;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.TaskExecutor;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 *
 * 事件流结果返回回调包装
 */
@Keep
class StreamListener {

    /**
     * Native-side handle for this object; set to 0 after finalize releases it.
     */
    private long nativeHandle = 0 ;
    /**
     * One request descriptor shared by all calls, with replies read as DoActionResponse.
     */
    private static MtopApi DO_ACTION = new MtopApi("mtop.taobao.yuntai.doAction", "1.0", false, false, null, DoActionResponse.class);

    StreamListener() {
        // The handle comes from native code at construction and is handed back to nativeFinalize.
        this.nativeHandle = nativeGetNativeHandle(this);
    }

    @Override
    protected void finalize() {
        Log.e("DAI-native", "StreamListener [finalize]");
        // Release happens here, during garbage collection, and the field is then zeroed.
        nativeFinalize(nativeHandle);
        nativeHandle = 0;
        try {
            super.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 场景条件满足后由native回调
     */
    @Keep
    void onScenes(final String event) {
        // Every exception raised while building or sending the request is swallowed, so none
        // reaches the native caller.
        try {
            LogUtil.logD("StreamListener", "[onScenes]");

            Analytics.commitUT("DAI", 19999, "Stream_Engine", event, "onScene", null);

            //调用doAction接口回传事件
            Map<String, String> bizData = null;
            Map<String, String> params = new HashMap<>();
            params.put("scene", event);
            // Action and bizKey may be null when the scene is no longer stored in StreamEngine.
            params.put("action", StreamEngine.getInstance().getActionType(event));
            params.put("bizKey", StreamEngine.getInstance().getBizKey(event));
            if (bizData != null) {
                params.put("bizData", JSON.toJSONString(bizData));
            }
            DO_ACTION.setUseWua(true);
            // The listener receives one of three outcomes. Only onSuccess changes scene state; the
            // two error paths only report analytics.
            DataSender.getInstance().sendMtopData(DO_ACTION, params, new IRemoteBaseListener() {
                @Override
                public void onSystemError(int id, MtopResponse mtopResponse, Object o) {
                    LogUtil.logD("StreamListener", "[onSystemError] " + id);
                    Map<String, String> map = new HashMap<>();
                    if (mtopResponse != null) {
                        map.put("errorMsg", mtopResponse.getRetMsg());
                        map.put("errorCode", mtopResponse.getRetCode());
                    }
                    Analytics.commitUT("DAI", 19999, "Stream_Engine", event, "onResponse_SystemError", map);
                }

                @Override
                public void onSuccess(final int id, MtopResponse mtopResponse, final BaseOutDo pojo, Object o) {

                    // Reply handling runs on a background executor, not on the thread that
                    // delivered the reply.
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.logD("StreamListener", "[onSuccess] " + id + " threadId:" + Thread.currentThread().getId() +
                                    " mainthread:" + (Looper.myLooper() == Looper.getMainLooper() ? "yes" : "no"));
                            if (pojo != null) {
                                // The payload is cast to DoActionResponseData. A null pojo or null
                                // data ends handling with no tracking.
                                DoActionResponseData response = (DoActionResponseData) pojo.getData();
                                if (response != null) {
                                    if (response.bizData != null && response.bizData.containsKey("dataTracks")) {
                                        try {
                                            // The value is turned into text with "" +, and any
                                            // failure while activating it is ignored so the rest
                                            // of the handling still runs.
                                            String dataTracks = "" + response.bizData.get("dataTracks");
                                            UTABTest.activateServer(dataTracks);
                                        } catch (Throwable throwable) {
                                            // do nothing
                                        }
                                    }

                                    Map<String, String> trackingMap = new HashMap<String, String>();
                                    trackingMap.put("success", "1");
                                    trackingMap.put("needTrigger", response.needTrigger ? "1" : "0");
                                    trackingMap.put("action", response.action);
                                    Analytics.commitUT("DAI", 19999, "Stream_Engine", event, "onResponse_Success", trackingMap);
                                    boolean isSuccess = false;
                                    // The action runs only when the server asks for it; its type
                                    // and data come from the reply, not from the local scene.
                                    if (response.needTrigger) {
                                        isSuccess = StreamEngine.getInstance().dispatchAction(event, response.action, response.bizData);
                                        Map<String, String> actionMap = new HashMap<String, String>();
                                        actionMap.put("action", response.action);
                                        actionMap.put("success", isSuccess ? "1" : "0");
                                        Analytics.commitUT("DAI", 19999, "Stream_Engine", event, "onDoAction", actionMap);
                                    }
                                    // A result is saved when a triggered action succeeded, or when
                                    // no trigger was asked for and the reply says isTired.
                                    // Example: needTrigger false and isTired false save nothing,
                                    // and the scene stays active.
                                    if ((response.needTrigger && isSuccess) || (!response.needTrigger && response.isTired)) {
                                        //Action执行成功，或者达到最大发送次数都算success
                                        new SceneActionResult(event, response.action).save();
                                        // Runs after the save, and rereads the scene's fc limits
                                        // to decide whether to drop it.
                                        StreamEngine.getInstance().checkSceneAndRemove(event);
                                    }
                                }
                            }
                        }

                    };
                    TaskExecutor.executeBackground(run);
                }

                @Override
                public void onError(int id, MtopResponse mtopResponse, Object o) {
                    LogUtil.logD("StreamListener", "[onError] " + id);
                    Map<String, String> trackingMap = new HashMap<String, String>();
                    if (mtopResponse != null) {
                        trackingMap.put("errorMsg", mtopResponse.getRetMsg());
                        trackingMap.put("errorCode", mtopResponse.getRetCode());
                    }
                    Analytics.commitUT("DAI", 19999, "Stream_Engine", event, "onResponse_Error", trackingMap);
                }
            });
        } catch (Throwable e) {
            // ignore
        }
    }

    private static native long nativeGetNativeHandle(StreamListener listener);

    private static native void nativeFinalize(long nativeHandle);

}
