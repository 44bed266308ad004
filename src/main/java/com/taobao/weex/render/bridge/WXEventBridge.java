/*
 * Receives events and callback results from the native layer and delivers them to a page on the
 * Java side. An event is posted to the UI thread, and its instance is looked up only when the task
 * runs. A callback is wrapped in a SimpleJSCallback built from the page ID and callback ID, then
 * invoked once or kept alive. String payloads are turned into typed values or parsed JSON first,
 * and failures are logged rather than thrown back to native code.
 */
package com.taobao.weex.render.bridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.base.CalledByNative;
import com.taobao.weex.bridge.SimpleJSCallback;

import java.util.Map;

import tb.LogUtils;

public class WXEventBridge {

    /**
     * Type tags passed with fireJSValueCallback; any tag outside 1 to 4 is handled like undefined
     * and delivers null.
     */
    private final static int JSVALUE_UNDEFINED = 0;
    private final static int JSVALUE_INT = 1;
    private final static int JSVALUE_FLOAT = 2;
    private final static int JSVALUE_STRING = 3;
    private final static int JSVALUE_JSON_STRING = 4;

    @CalledByNative
    public static void fireEvent(final String pageId, final String ref, final String type, final Map<String, Object> object) {
        WXSDKManager.getInstance().getWXRenderManager().postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The lookup happens inside the Runnable, so if the instance is gone by the time
                // the task runs, the event is a no-op.
                WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(pageId);
                if (instance == null) {
                    return;
                }
                instance.a(ref, type, object);
            }
        });
    }

    @CalledByNative
    public static void fireEventString(String pageId, String ref, String type, String object) {
        // The catch covers parsing and posting only; anything thrown later inside the posted task
        // is outside this try.
        try {
            fireEvent(pageId, ref, type, parseJSONObject(object));
        } catch (Exception e) {
            LogUtils.error("Weex Heron fireEventString", e);
        }
    }

    @CalledByNative
    public static void fireCallback(String pageId,
                                    String CallbackId,
                                    Map<String, Object> data,
                                    boolean KeepAlive) {
        try {
            SimpleJSCallback simpleJSCallback = new SimpleJSCallback(pageId, CallbackId);
            if (!KeepAlive) {
                simpleJSCallback.invoke(data);
            } else {
                simpleJSCallback.invokeAndKeepAlive(data);
            }
        } catch (Exception e) {
            LogUtils.error("Weex Heron fireCallback", e);
        }
    }

    @CalledByNative
    public static void fireJSValueCallback(String pageId,
                                           String CallbackId,
                                           int dataType, String dataValue,
                                           final boolean KeepAlive) {
        Object data = dataValue;
        try {
            // For example, dataType 1 with "42" delivers Integer 42, while a malformed number
            // throws, gets logged, and the callback never fires.
            if (dataType == JSVALUE_INT) {
                data = Integer.parseInt(dataValue);
            } else if (dataType == JSVALUE_FLOAT) {
                data = Float.parseFloat(dataValue);
            } else if (dataType == JSVALUE_STRING) {
                data = dataValue;
            } else if (dataType == JSVALUE_JSON_STRING) {
                data = parseJSONObject(dataValue);
            } else {
                data = null;
                dataValue = null;
            }
            SimpleJSCallback simpleJSCallback = new SimpleJSCallback(pageId, CallbackId);
            if (!KeepAlive) {
                simpleJSCallback.invoke(data);
            } else {
                simpleJSCallback.invokeAndKeepAlive(data);
            }
        } catch (Exception e) {
            LogUtils.error("Weex Heron fireJSValueCallback", e);
        }
    }

    /**
     * Null or empty strings return null, so an empty payload delivers a null object instead of
     * failing in the JSON parser.
     */
    private static JSONObject parseJSONObject(String data) {
        if (data == null) {
            return null;
        }
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return JSON.parseObject(data);
    }
}
