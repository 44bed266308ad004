/*
 * Entry points the native layer calls to send performance data and critical errors back to Java.
 * Each metric method resolves the instance ID through the SDK manager's map of all instances. It
 * then forwards the key and value to that instance's am() object, and ignores unknown IDs without
 * error. The exception method needs no instance lookup; it builds a report and hands it to
 * WXExceptionUtils.
 */
package com.taobao.weex.render.bridge;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.base.CalledByNative;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.utils.WXExceptionUtils;

import java.util.HashMap;
import java.util.Map;

public class WXApmBridge {

    @CalledByNative
    public static void updateDiffValue(String instanceId, String key, double value) {
        WXSDKInstance instance = WXSDKManager.getInstance().getAllInstanceMap().get(instanceId);
        // A null lookup means no instance is registered under this ID, so the update is dropped
        // rather than throwing.
        if (instance == null) {
            return;
        }
        instance.am().c(key, value);
    }

    @CalledByNative
    public static void updateMaxValue(String instanceId, String key, double value) {
        WXSDKInstance instance = WXSDKManager.getInstance().getAllInstanceMap().get(instanceId);
        if (instance == null) {
            return;
        }
        instance.am().d(key, value);
    }

    @CalledByNative
    public static void onStage(String instanceId, String key) {
        WXSDKInstance instance = WXSDKManager.getInstance().getAllInstanceMap().get(instanceId);
        if (instance == null) {
            return;
        }
        instance.am().a(key);
    }

    @CalledByNative
    public static void onStageWithTime(String instanceId, String key, long value) {
        WXSDKInstance instance = WXSDKManager.getInstance().getAllInstanceMap().get(instanceId);
        if (instance == null) {
            return;
        }
        instance.am().a(key, value);
    }

    @CalledByNative
    public static void markViewAdded(String instanceId) {
        WXSDKInstance instance = WXSDKManager.getInstance().getAllInstanceMap().get(instanceId);
        if (instance == null) {
            return;
        }
        instance.am().g = true;
    }

    @CalledByNative
    public static void commitCriticalException(String instanceId, String className, String type, String userInfoHead, String userInfo, String realInfo) {
        // realInfo goes into the extra map under the key userInfo, while the userInfo argument is
        // appended to the error message text instead.
        Map<String, String> originMap = new HashMap<>();
        originMap.put("userInfo", realInfo);
        // Only the exact class name render selects the render error code; any other value,
        // including a different casing, reports the general error code.
        if (className.equals("render")) {
            WXExceptionUtils.commitCriticalExceptionRT(instanceId, WXErrorCode.WX_KEY_EXCEPTION_HERON_RENDER, type, WXErrorCode.WX_KEY_EXCEPTION_HERON_RENDER.getErrorMsg() + ": " + userInfo, originMap);
        } else {
            WXExceptionUtils.commitCriticalExceptionRT(instanceId, WXErrorCode.WX_KEY_EXCEPTION_HERON, type, WXErrorCode.WX_KEY_EXCEPTION_HERON.getErrorMsg() + ": " + userInfo, originMap);
        }
    }
}
