/*
 * Bridges JavaScript calls from a WindVane H5 page hosted in a PopLayerWebView to that view and
 * the HuDongPopRequest behind it. execute gets an action name and a JSON params string, resolves
 * the view through a weak reference, logs the call, then dispatches on the action. Actions can
 * close or display the view, navigate, tune touch-through alpha or hardware acceleration, read or
 * bind request data, or report device, sound and frequency info. Most actions answer through the
 * callback and return true. Unknown actions and thrown exceptions send callback.error and return
 * false, while a missing view or web view returns false without using the callback.
 */
package com.taobao.tbpoplayer.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVRenderPolicy;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.info.PopGlobalInfoManager;
import com.alibaba.poplayer.info.frequency.FrequencyManager;
import com.alibaba.poplayer.info.frequency.PopFrequencyInfoFileHelper;
import com.alibaba.poplayer.track.UserTrackCommon;
import com.alibaba.poplayer.track.module.OnePopModule;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 组件与WebView的标准bridge
 */
public class PopLayerWVPlugin extends WVApiPlugin {

    /**
     * Held weakly, so the view can be collected. Once get() yields null, execute logs the call and
     * returns false without touching the callback.
     */
    private final WeakReference<PopLayerWebView> mPopLayerWebView;

    public PopLayerWVPlugin(PopLayerWebView popLayerWebView) {
        mPopLayerWebView = new WeakReference<>(popLayerWebView);

    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        try {
            // Stays empty when the view is gone, so the log line below is still written, with no
            // uuid.
            String uuid = "";
            PopLayerWebView popLayerWebView = mPopLayerWebView.get();
            if (popLayerWebView != null) {
                uuid = popLayerWebView.getUUID();
            }
            // Logs before the null check so that calls arriving after the view is collected are
            // still recorded.
            PopLayerLog.LogiTrack("webJSBridge", uuid,"PopLayerWVPlugin.receive action=%s params=%s", action, params);
            if (popLayerWebView == null) {
                return false;
            }

            IWVWebView webView = popLayerWebView.getWebView();
            if (webView == null) {
                return false;
            }

            if ("close".equals(action)) {
                UserTrackCommon.trackWindvaneJsInvoke(popLayerWebView.getPopRequest(), action, params, popLayerWebView.isDisplaying(), uuid);

                // Defaults used if parsing fails. Fields read before a failure keep their values,
                // and close still runs.
                String reason = "commonJsClose";
                String errorMessage = null;
                String errorInfo = null;
                try {
                    com.alibaba.fastjson.JSONObject paramsJson = JSON.parseObject(params);
                    reason = paramsJson.getString("reason");
                    errorMessage = paramsJson.getString("errorMessage");
                    errorInfo = paramsJson.getString("errorInfo");
                    // Empty strings are normalized: reason falls back to "commonJsClose", and the
                    // error fields become null so close gets no empty text.
                    if (TextUtils.isEmpty(reason)) {
                        reason = "commonJsClose";
                    }
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = null;
                    }
                    if (TextUtils.isEmpty(errorInfo)) {
                        errorInfo = null;
                    }
                } catch (Throwable e) {
                    PopLayerLog.dealException("PopLayerWVPlugin.close.parseParam.error.", e);
                }

                popLayerWebView.close(OnePopModule.OnePopLoseReasonCode.OnViewJSClose, reason, errorMessage, errorInfo);
                PopLayerLog.Logi("PopLayerWVPlugin.jsClose.success");
                callback.success();
                return true;
            } else if ("navToUrl".equals(action)) {
                PopLayerLog.Logi("PopLayerWVPlugin.jsNavToUrl?params=%s", params);

                UserTrackCommon.trackWindvaneJsInvoke(
                    popLayerWebView.getPopRequest(),
                    action,
                    params,
                    popLayerWebView.isDisplaying(),
                    uuid);

                // nextValue is cast to JSONObject. A non-object payload, or a missing "url" key in
                // getString, throws into the outer catch, which answers error and returns false.
                JSONTokener jsonParser = new JSONTokener(params);
                JSONObject jsonObj = (JSONObject)jsonParser.nextValue();
                String strUrl = jsonObj.getString("url");
                popLayerWebView.navToUrl(strUrl);
                callback.success();
                return true;
            } else if ("setHardwareAccelerationEnable".equals(action)) {
                JSONTokener jsonParser = new JSONTokener(params);
                JSONObject jsonObj = (JSONObject)jsonParser.nextValue();
                boolean enable = jsonObj.optBoolean("enable", false);
                // Acceleration is turned on only when the page asks and the WindVane render policy
                // allows it. For example, enable=true with the policy disabling it gives false.
                boolean isWindvaneEnable = !WVRenderPolicy.shouldDisableHardwareRenderInLayer();
                popLayerWebView.setHardwareAccleration(enable && isWindvaneEnable);
                callback.success();
                PopLayerLog.LogiTrack("webJSBridge", uuid,"PopLayerWVPlugin.jsSetHardwareAccelerationEnable?enable=%s isWindvaneEnable=%s", enable, isWindvaneEnable);
                return true;
            } else if ("increaseReadTimes".equals(action)) {
                HuDongPopRequest request = popLayerWebView.getPopRequest();
                // Unlike the other request-based branches, a null request is answered with an
                // explicit error message and a false return instead of going through the outer
                // catch.
                if (request == null) {
                    callback.error("request is null");
                    return false;
                }

                UserTrackCommon.trackWindvaneJsInvoke(popLayerWebView.getPopRequest(), action, params, popLayerWebView.isDisplaying(), uuid);
                request.increaseTimes();
                callback.success();
                PopLayerLog.LogiTrack("webJSBridge", uuid,"PopLayerWVPlugin.jsIncreaseReadTimes.success");
                return true;
            } else if ("finishPop".equals(action)) {
                HuDongPopRequest request = popLayerWebView.getPopRequest();
                if (request == null) {
                    callback.error("request is null");
                    return false;
                }

                UserTrackCommon.trackWindvaneJsInvoke(popLayerWebView.getPopRequest(), action, params, popLayerWebView.isDisplaying(), uuid);
                request.finishPop();
                callback.success();
                PopLayerLog.LogiTrack("webJSBridge", uuid,"PopLayerWVPlugin.jsFinishPop.success");
                return true;
            } else if ("setModalThreshold".equals(action)) {
                JSONTokener jsonParser = new JSONTokener(params);
                JSONObject jsonObj = (JSONObject)jsonParser.nextValue();
                double modalThreshold = jsonObj.getDouble("modalThreshold");
                // Maps a 0..1 threshold onto a 0..255 alpha, and the int cast truncates. For
                // example, 0.5 gives 127.5, which becomes 127. No clamping is done here.
                popLayerWebView.setPenetrateAlpha((int) (255 * modalThreshold));
                callback.success();
                PopLayerLog.LogiTrack("webJSBridge", uuid,"PopLayerWVPlugin.jsSetModalThreshold.success?modalThreshold=%s", modalThreshold);
                return true;
            } else if ("display".equals(action)) {
                UserTrackCommon.trackWindvaneJsInvoke(
                    popLayerWebView.getPopRequest(),
                    action,
                    params,
                    popLayerWebView.isDisplaying(), uuid);
                popLayerWebView.displayMe();
                PopLayerLog.Logi("PopLayerWVPlugin.jsDisplay.success");
                callback.success();
                return true;
            } else if ("info".equals(action)) {
                // Reports only the device model.
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("model", Build.MODEL);
                String result = jsonObj.toString();
                PopLayerLog.Logi("PopLayerWVPlugin.jsInfo?jsonObj=%s", result);
                callback.success(result);
                return true;
            } else if ("selectAndOperate".equals(action)) {
                PopLayerLog.Logi("PopLayerWVPlugin.jsSelectAndOperate.params{%s}", params);
                JSONTokener jsonParser = new JSONTokener(params);
                JSONObject selectOperateParams = (JSONObject)jsonParser.nextValue();
                popLayerWebView.selectAndOperate(selectOperateParams);
                callback.success();
                return true;
            } else if ("setAlphaMode".equals(action)) {
                // Accepted as a no-op so the page gets success.
                callback.success();
                return true;
            } else if ("isSoundOff".equals(action)) {
                AudioManager audioManager = (AudioManager) popLayerWebView.getContext().getSystemService(Context.AUDIO_SERVICE);
                int curVoice = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                int curSystem = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                int curRing = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                int curMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int curAlarm = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

                JSONObject result = new JSONObject();
                // predictiveSoundOff is true when any one of system, ring or music volume is zero,
                // for example system 0 and ring 5. Voice and alarm are only reported.
                result.put("predictiveSoundOff", (curSystem == 0 || curRing == 0 || curMusic == 0))
                    .put("voice", curVoice).put("system", curSystem).put("ring", curRing)
                    .put("music", curMusic).put("alarm", curAlarm);
                callback.success(result.toString());
                return true;
            } else if ("updateMetaConfig".equals(action)) {
                return jsUpdateMetaConfig(callback, params, popLayerWebView);
            } else if ("operateTrackingView".equals(action)) {
                PopLayerLog.Logi("PopLayerWVPlugin.jsOperateTrackingView.params{%s}", params);

                JSONObject paramsJson = new JSONObject(params);
                String groupId = paramsJson.optString("groupId", null);
                String opreationName = paramsJson.optString("operationName", null);
                // A missing or empty groupId or operationName answers error, yet the branch still
                // returns true. The nested "params" string may be null.
                if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(opreationName)) {
                    callback.error();
                } else {
                    String params2 = paramsJson.optString("params", null);
                    popLayerWebView.fireEventToTracks(groupId, opreationName, params2);
                    callback.success();
                }
                return true;
            } else if ("fireEvent".equals(action)) {
                PopLayerLog.Logi("PopLayerWVPlugin.jsOperateMasterView.params{%s}", params);

                JSONObject paramsJson = new JSONObject(params);
                String opreationName = paramsJson.optString("operationName", null);
                // Same contract as operateTrackingView, but without a groupId. The event goes to
                // the master view through fireEventToMasterIfExist.
                if (TextUtils.isEmpty(opreationName)) {
                    callback.error();
                } else {
                    String params2 = paramsJson.optString("params", null);
                    popLayerWebView.fireEventToMasterIfExist(opreationName, params2);
                    callback.success();
                }
                return true;
            } else if ("getTriggerEventInfo".equals(action)) {
                JSONObject jsonObj = new JSONObject();
                // Assumes a request with an event. A null here throws into the outer catch, which
                // answers error.
                jsonObj.put("uri", popLayerWebView.getPopRequest().getEvent().uri);
                jsonObj.put("param", popLayerWebView.getPopRequest().getEvent().param);
                jsonObj.put("nativeUri", popLayerWebView.getPopRequest().getEvent().curPage);
                jsonObj.put("nativeUrl", popLayerWebView.getPopRequest().getEvent().curPageUrl);
                String result = jsonObj.toString();
                callback.success(result);
                PopLayerLog.LogiTrack("webJSBridge", uuid,"PopLayerWVPlugin.jsGetTriggerEventInfo.success?nativeInfo=%s", result);
                return true;
            } else if ("getPopLayerVersion".equals(action)) {
                // The version is wrapped in literal double quotes, so the JSON value itself
                // contains quote characters.
                String poplayerUA = String.format("\"PopLayer/%s\"", PopLayer.getReference().getVersion());
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("version", poplayerUA);
                String result = jsonObj.toString();
                callback.success(result);
                PopLayerLog.LogiTrack("webJSBridge", uuid,"PopLayerWVPlugin.jsPopLayerVersion.success?version=%s", poplayerUA);
                return true;
            } else if ("enableRealTimeTouchMode".equals(action)) {
                JSONTokener jsonParser = new JSONTokener(params);
                JSONObject jsonObj = (JSONObject)jsonParser.nextValue();
                // Defaults to true when absent. The view's cache mark is the inverse, so real-time
                // touch mode means no cache.
                boolean realTimeTouchMode = jsonObj.optBoolean("realTimeTouchMode", true);
                popLayerWebView.setUseCacheMark(!realTimeTouchMode);
                callback.success();
                PopLayerLog.LogiTrack("webJSBridge", uuid,"PopLayerWVPlugin.jsEnableRealTimeTouchMode.success?realTimeTouchMode=%s", realTimeTouchMode);
                return true;
            } else if ("getTimeTravelSec".equals(action)) {
                WVResult wvResult = new WVResult();
                wvResult.addData("timeTravelSec", PopGlobalInfoManager.instance().getTimeTravelSec());
                callback.success(wvResult);
                return true;
            } else if ("bindValueToNative".equals(action)) {
                HuDongPopRequest request = popLayerWebView.getPopRequest();
                JSONObject paramsJson = new JSONObject(params);
                // optString returns an empty string when "value" is missing. That string is still
                // handed to putInfo.
                String value = paramsJson.optString("value");
                boolean result = PopBindInfoManager.instance().putInfo(request, value);
                WVResult wvResult = new WVResult();
                // The outcome is reported only as text under the "massage" key, and the callback
                // is success in both cases.
                wvResult.addData("massage", result ? "绑定成功" : "绑定失败");
                callback.success(wvResult);
                return true;
            } else if ("readValueFromNative".equals(action)) {
                HuDongPopRequest request = popLayerWebView.getPopRequest();
                JSONObject paramsJson = new JSONObject(params);
                String key = paramsJson.optString("key");
                // Reads back by key what bindValueToNative stored for this request. The possibly
                // null value is passed to the page as is.
                String value = PopBindInfoManager.instance().getInfo(request ,key);
                WVResult wvResult = new WVResult();
                wvResult.addData("value", value);
                callback.success(wvResult);
                return true;
            } else if ("getPopCheckReturn".equals(action)) {
                Map<String, Object> value = ((HuDongPopRequest) popLayerWebView.getPopRequest())
                    .getPopCheckResponse();
                WVResult wvResult = new WVResult();
                // The check-response map is wrapped as the result data. A null map is answered
                // with error and a "data is null" message.
                if (value != null) {
                    wvResult.setData(new JSONObject(value));
                    callback.success(wvResult);
                } else {
                    wvResult.addData("message", "data is null");
                    callback.error(wvResult);
                }

                return true;
            } else if ("getPopConfigInfo".equals(action)) {
                HuDongPopRequest request = popLayerWebView.getPopRequest();
                // Parses the stored raw config JSON. A null or malformed string throws into the
                // outer catch.
                String value = request.mConfigItem.json;
                WVResult wvResult = new WVResult();
                wvResult.addData("result", new JSONObject(value));
                callback.success(wvResult);
                return true;
            } else if ("getFrequencyInfo".equals(action)) {
                HuDongPopRequest request = popLayerWebView.getPopRequest();

                FrequencyManager.FrequencyInfo frequencyInfo = null;
                // Domain 2 reads the page frequency store and domain 3 the view store. Any other
                // domain leaves frequencyInfo null, which answers error.
                if (request.getDomian() == 2) {
                    frequencyInfo = PopFrequencyInfoFileHelper.pageInstance().getFrequencyInfo(request.getConfigItem());
                } else if (request.getDomian() == 3) {
                    frequencyInfo = PopFrequencyInfoFileHelper.viewInstance().getFrequencyInfo(request.getConfigItem());
                }

                if (frequencyInfo == null) {
                    callback.error();
                } else {
                    WVResult wvResult = new WVResult();
                    wvResult.addData("curFrequencyIndex", frequencyInfo.curFIndex);
                    long curFrequencyPopTimes = 0;
                    // Pop count for the current frequency index, defaulting to 0 when that index
                    // has no entry yet.
                    if (frequencyInfo.popInfoMap.containsKey(frequencyInfo.curFIndex)) {
                        curFrequencyPopTimes = frequencyInfo.popInfoMap.get(frequencyInfo.curFIndex);
                    }
                    wvResult.addData("curFrequencyPopTimes", curFrequencyPopTimes);
                    if (request.getConfigItem().freq != null) {
                        // Remaining count is max minus popped. For example, freqMaxCount 3 with 1
                        // pop gives 2. The key is added only when the config has a freq section.
                        wvResult.addData("curFrequencyRemainPopTimes", request.getConfigItem().freq.freqMaxCount - curFrequencyPopTimes);
                    }

                    callback.success(wvResult);
                }
                return true;
            } else if ("getLocalCrowdReturn".equals(action)) {
                Map<String, Object> value = ((HuDongPopRequest) popLayerWebView.getPopRequest())
                    .getCrowdPopCheckResponse();
                WVResult wvResult = new WVResult();
                // Same shape as getPopCheckReturn, but it reads the crowd check response.
                if (value != null) {
                    wvResult.setData(new JSONObject(value));
                    callback.success(wvResult);
                } else {
                    wvResult.addData("message", "data is null");
                    callback.error(wvResult);
                }

                return true;
            }

            // Reached only for an action none of the branches above matched.
            callback.error();
            return false;
        } catch(Throwable e) {
            // Any exception from parsing, casting or a null request ends here. The page gets a
            // bare error and execute returns false.
            PopLayerLog.dealException(e.toString(), e);
            callback.error();
            return false;
        }
    }

    /**
     * The lifecycle overrides only log after the base WVApiPlugin handling.
     */
    @Override
    public void onResume() {

        super.onResume();
        PopLayerLog.Logi("H5 onActivityResumed windvane onResume");
    }

    @Override
    public void onPause() {

        super.onPause();
        PopLayerLog.Logi("H5 onActivityPaused windvane onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PopLayerLog.Logi("H5 onActivityDestroyed windvane onDestroy");
    }

    /**
     * Applies the optional keys modalThreshold, embed and showCloseBtn, then fires a
     * PopLayer.Configure event back to the page for each one applied. It always returns true, so
     * success or failure is reported only through the callback.
     */
    private boolean jsUpdateMetaConfig(WVCallBackContext callback, String params, PopLayerWebView popLayerWebView) throws JSONException {
        PopLayerLog.Logi("PopLayerWVPlugin.jsUpdateMetaConfig.params{%s}", params);
        JSONObject paramsJson = new JSONObject(params);
        // Counts the keys actually applied. Zero means nothing was recognized, which leads to the
        // Configure.Error event and callback.error.
        int operateCount = 0;

        // Not null-checked here, because execute has already returned false when the web view is
        // null.
        IWVWebView webView = popLayerWebView.getWebView();

        //modalThreshold
        boolean tempValueBool = false;
        double tempValueDouble = 0D;
        // optString yields an empty string for a missing key, so the isEmpty check skips it. A
        // value that is not a number is only logged and is not counted.
        String tempValue = paramsJson.optString("modalThreshold");
        if (!TextUtils.isEmpty(tempValue)) {
            try {
                tempValueDouble = Double.parseDouble(tempValue);
                popLayerWebView.setPenetrateAlpha((int) (255 * tempValueDouble));
                webView.fireEvent("PopLayer.Configure.modalThresholdChange", new JSONObject().put("modalThreshold", tempValueDouble).toString());
                operateCount++;
            } catch (Throwable e) {
                PopLayerLog.dealException("PopLayerWVPlugin.jsUpdateMetaConfig{modalThreshold}.error", e);
            }
        }

        //embed
        tempValue = paramsJson.optString("embed");
        if (!TextUtils.isEmpty(tempValue)) {
            // Only "false" in any case, or "0", turns the flag off. Any other non-empty text, for
            // example "no", counts as true.
            if ("false".equalsIgnoreCase(tempValue) || "0".equals(tempValue)) {
                tempValueBool = false;
            } else {
                tempValueBool = true;
            }

            // Writes embed directly onto the request's config item, then tells the page through an
            // "embed" or "unembed" event.
            popLayerWebView.getPopRequest().getConfigItem().embed = tempValueBool;
            webView.fireEvent(String.format("PopLayer.Configure.%s", (tempValueBool ? "embed" : "unembed")), "");
            operateCount++;
        }

        //showCloseButton
        tempValue = paramsJson.optString("showCloseBtn");
        if (!TextUtils.isEmpty(tempValue)) {
            // Same true/false parsing as embed. The page is told through a "closeBtnShow" or
            // "closeBtnRemove" event.
            if ("false".equalsIgnoreCase(tempValue) || "0".equals(tempValue)) {
                tempValueBool = false;
            } else {
                tempValueBool = true;
            }
            popLayerWebView.showCloseButton(tempValueBool);
            webView.fireEvent(String.format("PopLayer.Configure.%s", (tempValueBool ? "closeBtnShow" : "closeBtnRemove")), "");
            operateCount++;
        }

        if (operateCount > 0) {
            callback.success();
        } else {
            try {
                // Reports an unknown configure key to the page with code -1. Failures while firing
                // it are only logged, so callback.error still runs.
                webView.fireEvent("PopLayer.Configure.Error", new JSONObject().put("name", "unknownKey").put("message", "Unsupported configure name !").put("code", -1).toString());
            } catch (Throwable e) {
                PopLayerLog.dealException("PopLayerWVPlugin.jsUpdateMetaConfig.error", e);
            }
            callback.error();
        }
        return true;
    }
}
