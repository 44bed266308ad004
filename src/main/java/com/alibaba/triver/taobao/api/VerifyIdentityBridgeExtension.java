/*
 * Exposes one bridge action, verifyIdentity, that lets a mini-app either read device environment
 * data or start an identity verification flow through VerifyIdentityEngine. The action string
 * picks the path. "getEnvInfo" returns base environment data built by getDevInfo, and "getEnvData"
 * goes through sendEnvData. Any other action packs the bound parameters into a Bundle, strips the
 * keys the engine receives as separate arguments, and dispatches on verifyType. Each verification
 * listener answers the bridge callback with the result code, and the verifyId-based listeners also
 * add the verifyId.
 */
package com.alibaba.triver.taobao.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.verifyidentity.callback.VIListenerByVerifyId;
import com.alipay.mobile.verifyidentity.callback.VerifyIdentityListener;
import com.alipay.mobile.verifyidentity.data.VerifyIdentityResult;
import com.alipay.mobile.verifyidentity.engine.VerifyIdentityEngine;
import com.alipay.mobile.verifyidentity.info.EnvInfoUtil;
import com.alipay.mobile.verifyidentity.log.VerifyLogCat;
import com.alipay.mobile.verifyidentity.utils.VIUtils;

import java.util.Map;

import tb.ComponentRegistry;

public class VerifyIdentityBridgeExtension implements BridgeExtension {

    static {
        ComponentRegistry.register(-1520462273);
        ComponentRegistry.register(1806634212);
    }

    /**
     * The annotation runs this method on the network executor. Any string parameter may be null
     * when the caller omits it; the action and verifyType checks call equalsIgnoreCase on the
     * literal, so a null value fails each match rather than throwing.
     */
    @ThreadType(ExecutorType.NETWORK)
    @ActionFilter
    public void verifyIdentity(@BindingNode(App.class) App app,
                               @BindingParam(name = {"action"}) String action,
                               @BindingParam(name = {"actionInfo"}) String actionInfo,
                               @BindingParam(name = {"verifyId"}) String verifyId,
                               @BindingParam(name = {"token"}) String token,
                               @BindingParam(name = {"bizName"}) String bizName,
                               @BindingParam(name = {"verifyType"}) String verifyType,
                               @BindingParam(name = {"logonId"}) String logonId,
                               @BindingParam(name = {"sceneId"}) String sceneId,
                               @BindingParam(name = {"bizId"}) String bizId,
                               @BindingParam(name = {"bizRequestData"}) String bizRequestData,
                               @BindingParam(name = {"moduleName"}) String moduleName,
                               @BindingParam(name = {"moduleData"}) String moduleData,
                               @BindingCallback final BridgeCallback callback) {

        Context applicationContext = app.getAppContext().getContext().getApplicationContext();

        try {
            // The engine is fetched before the action check, so the two environment actions obtain
            // it too, though only the verification branch uses it.
            VerifyIdentityEngine verifyIdentityEngine = VerifyIdentityEngine.getInstance(applicationContext);
            if ("getEnvInfo".equalsIgnoreCase(action)) {
                JSONObject jsonObject = new JSONObject();
                // envData holds a JSON string, so the response carries serialized JSON inside the
                // JSON object rather than a nested object.
                jsonObject.put("envData", getDevInfo());
                callback.sendJSONResponse(jsonObject);
            } else if ("getEnvData".equalsIgnoreCase(action)) {
                // actionInfo is forwarded as the raw string; sendEnvData does the parsing.
                sendEnvData(callback, actionInfo);
            } else {
                // All twelve bound parameters are collected here, including action, actionInfo and
                // moduleName.
                JSONObject params = new JSONObject();
                params.put("action", action);
                params.put("actionInfo", actionInfo);
                params.put("verifyId", verifyId);
                params.put("token", token);
                params.put("bizName", bizName);
                params.put("verifyType", verifyType);
                params.put("logonId", logonId);
                params.put("sceneId", sceneId);
                params.put("bizId", bizId);
                params.put("bizRequestData", bizRequestData);
                params.put("moduleName", moduleName);
                params.put("moduleData", moduleData);

                Bundle bundle = VIUtils.toBundle(params);
                // removeInternalKeys drops the values that the engine calls receive as explicit
                // arguments, so of the twelve only action, actionInfo and moduleName stay in the
                // extra-parameters bundle.
                bundle = removeInternalKeys(bundle);
                VerifyLogCat.d("VerifyIdentityBridgeExtension", "startVerifyIdentity verifyId: " + verifyId);
                // When the engine is null, nothing is started and no response is sent.
                if (null != verifyIdentityEngine) {
                    // An empty or "standard" verifyType is the default flow, which then picks by
                    // whether a verifyId is present. For example, token "t1" with no verifyId goes
                    // through startVerifyByToken, while verifyId "v1" goes through
                    // startVerifyByVerifyId.
                    if (TextUtils.isEmpty(verifyType) || "standard".equalsIgnoreCase(verifyType)) {
                        if (TextUtils.isEmpty(verifyId)) {
                            verifyIdentityEngine.startVerifyByToken(token, bizName, bundle,
                                    new VerifyIdentityListener() {
                                        @Override
                                        public void onVerifyResult(String token, String MVEN_userID,
                                                                   VerifyIdentityResult result) {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("code", result.getCode());
                                            // The token-based listener reports only the code,
                                            // since it receives no verifyId to echo.
                                            callback.sendJSONResponse(jsonObject);
                                        }
                                    });
                        } else {
                            verifyIdentityEngine.startVerifyByVerifyId(verifyId, token,
                                    bizName, bundle, new VIListenerByVerifyId() {
                                        @Override
                                        public void onVerifyResult(String verifyId, String ext, String MVENuserID,
                                                                   VerifyIdentityResult verifyIdentityResult) {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("code", verifyIdentityResult.getCode());
                                            // This verifyId is the listener's own parameter,
                                            // passed by the engine, and it shadows the method
                                            // parameter of the same name.
                                            jsonObject.put("verifyId", verifyId);
                                            callback.sendJSONResponse(jsonObject);
                                        }
                                    });
                        }
                    } else if ("verify_init".equalsIgnoreCase(verifyType)) {
                        // The init-request flow is keyed by logonId, sceneId and bizId instead of
                        // a verifyId, and bizName comes last in this call's argument order.
                        verifyIdentityEngine.fastVerifyWithInitRequest(logonId, sceneId,
                                bizId, bizRequestData, bundle, new VIListenerByVerifyId() {
                                    @Override
                                    public void onVerifyResult(String verifyId, String ext, String MVENuserID,
                                                               VerifyIdentityResult verifyIdentityResult) {

                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("code", verifyIdentityResult.getCode());
                                        jsonObject.put("verifyId", verifyId);
                                        callback.sendJSONResponse(jsonObject);
                                    }
                                }, bizName);
                    } else if ("verify_module".equalsIgnoreCase(verifyType)) {
                        // The module flow passes verifyId, token, moduleName and moduleData
                        // together. moduleName also stays in the bundle, because
                        // removeInternalKeys keeps it.
                        verifyIdentityEngine.fastVerifyWithModuleRequest(verifyId, token,
                                moduleName, moduleData, bizRequestData, bundle, new VIListenerByVerifyId() {
                                    @Override
                                    public void onVerifyResult(String verifyId, String ext, String MVENuserID,
                                                               VerifyIdentityResult verifyIdentityResult) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("code", verifyIdentityResult.getCode());
                                        jsonObject.put("verifyId", verifyId);
                                        callback.sendJSONResponse(jsonObject);
                                    }
                                }, bizName);
                    } else if ("verify".equalsIgnoreCase(verifyType)) {
                        // The unified "verify" flow takes no token or bizName. A verifyType other
                        // than empty, "standard", "verify_init", "verify_module" or "verify"
                        // matches no branch and sends no response.
                        verifyIdentityEngine.unifiedStartByVerifyId(verifyId, moduleData, bizRequestData, bundle, new VIListenerByVerifyId() {
                            @Override
                            public void onVerifyResult(String verifyId, String ext, String MVENuserID,
                                                       VerifyIdentityResult verifyIdentityResult) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("code", verifyIdentityResult.getCode());
                                jsonObject.put("verifyId", verifyId);
                                callback.sendJSONResponse(jsonObject);
                            }
                        });
                    }
                }
            }
        } catch (Exception ex) {
            // Exceptions are only logged here; the bridge callback gets no response on this path.
            VerifyLogCat.e("VerifyIdentityBridgeExtension", "startVerifyIdentity error: " + ex.getMessage());
        }
    }

    /**
     * 去掉拓展内部字段
     */
    private Bundle removeInternalKeys(Bundle bundle) {
        // Bundle.remove does nothing for a missing key, so listing "nextStep" does no harm
        // although verifyIdentity does not put it into params.
        bundle.remove("verifyId");
        bundle.remove("token");
        bundle.remove("bizName");
        bundle.remove("verifyType");
        bundle.remove("logonId");
        bundle.remove("sceneId");
        bundle.remove("bizId");
        bundle.remove("bizRequestData");
        bundle.remove("nextStep");
        bundle.remove("moduleData");
        // The same Bundle instance is changed and returned, so the caller's reassignment still
        // refers to it.
        return bundle;
    }

    /**
     * Answers the "getEnvData" action with EnvInfoUtil.getEnvData, optionally given parameters
     * parsed from a JSON string.
     */
    private void sendEnvData(BridgeCallback callback, String actionInfoStr) {
        // Without a callback there is nowhere to send the result, so the method logs and returns
        // before doing any work.
        if (null == callback) {
            VerifyLogCat.w("VerifyIdentityBridgeExtension", "getEnvData入参context为空");
            return;
        }
        Bundle actionInfo = null;
        try {
            // A null or empty actionInfoStr leaves actionInfo null. Malformed JSON is caught below
            // and also leaves it null, so getEnvData still runs: "{bad" logs a warning and
            // requests environment data with a null Bundle.
            if (!TextUtils.isEmpty(actionInfoStr)) {
                actionInfo = VIUtils.toBundle(JSONObject.parseObject(actionInfoStr));
            }
        } catch (Throwable e) {
            VerifyLogCat.w("VerifyIdentityBridgeExtension", e);
        }

        String envData = EnvInfoUtil.getEnvData(actionInfo);
        JSONObject jsonObject = new JSONObject();
        // The result goes under "actionResult", unlike the "envData" key used by the getEnvInfo
        // action.
        jsonObject.put("actionResult", envData);
        callback.sendJSONResponse(jsonObject);
    }

    /**
     * Builds a JSON string from the base environment map plus biometric meta info and an "isCrack"
     * entry. The map returned by getBaseEnvData is changed in place by these puts.
     */
    public String getDevInfo() {
        Map<String, Object> envData = EnvInfoUtil.getBaseEnvData();
        envData.put("bioMetaInfo", EnvInfoUtil.getBioMetaInfo());
        envData.put("isCrack", "");
        JSONObject jsonObject = new JSONObject();
        // Copies each entry into a fastjson object so that the whole map serializes with
        // toJSONString.
        for (String key : envData.keySet()) {
            jsonObject.put(key, envData.get(key));
        }
        return jsonObject.toJSONString();
    }

    /**
     * The bridge lifecycle hooks hold no state to set up or release.
     */
    @Override
    public void onFinalized() {
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public Permission permit() {
        return null;
    }
}
