/*
 * Provides three bridge actions, uccBind, uccTrustLogin and uccUnbind, each run on the urgent
 * executor. Each one checks for a non-empty "site", initializes AliMemberSDK with the application
 * context, installs a default UccDataProvider if the service has none, and then calls the matching
 * UccService method. The service's result code and message are forwarded as {"resultCode",
 * "memo"}. Errors go through sendErrorResponse with fixed codes: 1108 for a missing site, 1101
 * when SDK init fails and 1199 for an exception thrown while starting the call.
 */
package com.alibaba.triver.alibaba.api.ucc;

import android.text.TextUtils;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccDataProvider;
import com.ali.user.open.ucc.UccService;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

/**
 * 小程序融合登录组件
 */

public class UccBridgeExtension implements BridgeExtension{
    static {
        ComponentRegistry.register(-1272514375);
        ComponentRegistry.register(1806634212);
    }

    @ThreadType(ExecutorType.URGENT)
    @ActionFilter
    public void uccBind(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject request, @BindingCallback final BridgeCallback callback) {
        try {
            // A null request or an empty or missing site stops here with 1108 before the SDK is
            // touched. A site that is not a String throws ClassCastException and is reported as
            // 1199.
            if (request == null || (TextUtils.isEmpty((String)request.get("site")))) {
                sendErrorResponse(callback, 1108, "site不能为空");
                return;
            }
            String site = (String)request.get("site");
            // The service call waits for init to succeed, so the response is sent from inside this
            // callback rather than returned by the method.
            AliMemberSDK.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "taobao", new InitResultCallback() {
                @Override
                public void onSuccess() {
                    // The provider is installed only when the service has none, so an existing
                    // provider is never replaced.
                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null) {
                        setUccDataProvider();
                    }
                    // Every request key except site becomes a string parameter, e.g. {site:"s",
                    // scene:1, x:null} gives {scene:"1", x:"null"}, because String.valueOf turns a
                    // null value into "null".
                    Map<String, String> params = new HashMap<String, String>();
                    for (Map.Entry<String, Object> entry : request.entrySet()) {
                        if (!TextUtils.equals("site", entry.getKey())) {
                            params.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    // Uses the calling page's activity. The code and message from UccCallback are
                    // returned unchanged, not mapped to bridge error codes.
                    AliMemberSDK.getService(UccService.class).bind(apiContext.getActivity(), site, params, new UccCallback() {
                        @Override
                        public void onResult(int resultCode, String message) {
                            JSONObject result = new JSONObject();
                            result.put("resultCode", resultCode);
                            result.put("memo", message);
                            callback.sendJSONResponse(result);
                        }
                    });

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // The SDK's own error code and message are dropped, and the page always
                    // receives 1101.
                    sendErrorResponse(callback, 1101, "初始化失败");
                }
            });
        } catch (Exception exception) {
            // Catches exceptions raised while validating or starting init. Code in the init
            // callbacks is covered only if the SDK runs it on this same call stack.
            sendErrorResponse(callback, 1199, "系统异常");
        }
    }

    @ThreadType(ExecutorType.URGENT)
    @ActionFilter
    public void uccTrustLogin(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject request, @BindingCallback final BridgeCallback callback) {
        try {
            if (request == null || (TextUtils.isEmpty((String)request.get("site")))) {
                sendErrorResponse(callback, 1108, "site不能为空");
                return;
            }
            AliMemberSDK.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "taobao", new InitResultCallback() {
                @Override
                public void onSuccess() {
                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null) {
                        setUccDataProvider();
                    }
                    // Here site, like the params, is read from the request only after init
                    // succeeds.
                    String site = (String)request.get("site");
                    Map<String, String> params = new HashMap<String, String>();
                    for (Map.Entry<String, Object> entry : request.entrySet()) {
                        if (!TextUtils.equals("site", entry.getKey())) {
                            params.put(entry.getKey(), String.valueOf(entry.getValue()));
                        }
                    }
                    // Same parameter building as uccBind, but calls trustLogin instead of bind.
                    AliMemberSDK.getService(UccService.class).trustLogin(apiContext.getActivity(), site, params, new UccCallback() {
                        @Override
                        public void onResult(int resultCode, String message) {
                            JSONObject result = new JSONObject();
                            result.put("resultCode", resultCode);
                            result.put("memo", message);
                            callback.sendJSONResponse(result);
                        }
                    });

                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    sendErrorResponse(callback, 1101, "初始化失败");
                }
            });
        } catch (Exception exception) {
            sendErrorResponse(callback, 1199, "系统异常");
        }
    }

    @ThreadType(ExecutorType.URGENT)
    @ActionFilter
    public void uccUnbind(@BindingApiContext ApiContext context, @BindingRequest JSONObject request, @BindingCallback final BridgeCallback callback) {
        try {
            if (request == null || (TextUtils.isEmpty((String)request.get("site")))) {
                sendErrorResponse(callback, 1108, "site不能为空");
                return;
            }
            AliMemberSDK.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "taobao", new InitResultCallback() {
                @Override
                public void onSuccess() {
                    // Unbind needs only the site: no activity and no other request fields are
                    // passed to the service.
                    String site = (String)request.get("site");
                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null) {
                        setUccDataProvider();
                    }
                    AliMemberSDK.getService(UccService.class).unbind(site, new UccCallback() {
                        @Override
                        public void onResult(int resultCode, String message) {
                            JSONObject result = new JSONObject();
                            result.put("resultCode", resultCode);
                            result.put("memo", message);
                            callback.sendJSONResponse(result);
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    // As in the other actions, any init failure is reported as 1101.
                    sendErrorResponse(callback, 1101, "初始化失败");
                }
            });
        } catch (Exception exception) {
            sendErrorResponse(callback, 1199, "系统异常");
        }
    }

    /**
     * Does nothing when no callback is bound, so errors are then lost without a trace.
     */
    private void sendErrorResponse(BridgeCallback callback, int errorCode, String msg) {
        if (callback != null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(errorCode, msg));
        }
    }

    /**
     * The anonymous UccDataProvider overrides nothing, so every provider method keeps the
     * interface's own behavior. Being public and static, it can also be called outside these
     * actions.
     */
    public static void setUccDataProvider() {
        AliMemberSDK.getService(UccService.class).setUccDataProvider(new UccDataProvider() {});
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
