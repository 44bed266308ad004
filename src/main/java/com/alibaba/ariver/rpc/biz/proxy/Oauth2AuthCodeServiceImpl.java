/*
 * Sends OAuth auth-code requests over protobuf RPC. Each public method converts its request model
 * to a protobuf bean and builds an RPC config tagged with a tiny-app id and a "useh5" header. It
 * then calls the facade bound to that config and converts the reply back to a result model.
 * getAuthSkipResult chooses between two remote endpoints based on a switch read from the config
 * service on every call.
 */
package com.alibaba.ariver.rpc.biz.proxy;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.rpc.RVRpcConfig;
import com.alibaba.ariver.kernel.common.rpc.RVRpcProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.permission.api.proxy.Oauth2AuthCodeService;
import com.alibaba.ariver.permission.openauth.model.request.AuthExecuteRequestModel;
import com.alibaba.ariver.permission.openauth.model.request.AuthSkipRequestModel;
import com.alibaba.ariver.permission.openauth.model.result.AuthExecuteResultModel;
import com.alibaba.ariver.permission.openauth.model.result.AuthSkipResultModel;
import com.alibaba.ariver.rpc.biz.Oauth2AuthCodeFacade;
import com.alibaba.ariver.rpc.biz.RpcBeanConverter;
import com.alibaba.ariver.rpc.biz.oauth.WalletAuthExecuteRequestPB;
import com.alibaba.ariver.rpc.biz.oauth.WalletAuthSkipRequestPB;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import tb.ComponentRegistry;

public class Oauth2AuthCodeServiceImpl implements Oauth2AuthCodeService {

    /**
     * Overwritten by getFacade on every call, so it only ever holds the facade built for the
     * latest request's config.
     */
    private Oauth2AuthCodeFacade authCodeFacade;

    static {
        ComponentRegistry.register(-1543499269);
        ComponentRegistry.register(1254761170);
    }

    /**
     * A new map and config are built per request, with the header "useh5" set to "true". The
     * tiny-app id is whatever the caller passes, which is an empty string when getAuthSkipResult
     * has no App.
     */
    private RVRpcConfig buildRpcConfig(String appId) {
        Map<String, String> header = new HashMap<>();
        header.put("useh5", "true");
        RVRpcConfig rpcConfig = new RVRpcConfig.Builder().tinyAppId(appId).requestHeader(header).build();
        return rpcConfig;
    }

    @Override
    public AuthExecuteResultModel executeAuth(
            AuthExecuteRequestModel authExecuteRequestModel) {
        WalletAuthExecuteRequestPB walletAuthExecuteRequestPB = RpcBeanConverter.fromModel(authExecuteRequestModel);
        // Here the tiny-app id comes from the request model itself, whereas getAuthSkipResult
        // takes it from the App argument.
        RVRpcConfig rpcConfig = buildRpcConfig(authExecuteRequestModel.getAppId());
        AuthExecuteResultModel authExecuteResultModel = RpcBeanConverter.fromPB(getFacade(rpcConfig).executeAuth(walletAuthExecuteRequestPB));

        RVLogger.d("Ariver:Oauth2AuthCodeServiceImpl", "executeAuth");
        return authExecuteResultModel;
    }

    @Override
    public AuthSkipResultModel getAuthSkipResult(String appId, App app, AuthSkipRequestModel authSkipRequestModel) {
        WalletAuthSkipRequestPB walletAuthSkipRequestPB = RpcBeanConverter.fromModel(authSkipRequestModel);
        // A null app yields an empty tiny-app id instead of a NullPointerException; the separate
        // appId parameter plays no part in the config.
        RVRpcConfig rpcConfig = buildRpcConfig(app == null ? "" : app.getAppId());
        // When the h5_newGetAuthCodeConfig switch is on, the pre-decision endpoint is called,
        // otherwise the content-or-auto-auth endpoint. Both take the same protobuf request and
        // return a reply that fromPB converts the same way.
        AuthSkipResultModel authSkipResultModel = RpcBeanConverter.fromPB(isNewAuthCodeConfigEnabled()
                ? getFacade(rpcConfig).getAuthPreDecision(walletAuthSkipRequestPB)
                : getFacade(rpcConfig).getAuthContentOrAutoAuth(walletAuthSkipRequestPB));
        RVLogger.d("Ariver:Oauth2AuthCodeServiceImpl", "getAuthSkipResult");
        return authSkipResultModel;
    }

    private boolean isNewAuthCodeConfigEnabled() {
        // The switch is on only when the config parses to a non-empty object whose "enable" is
        // true. For example {"enable":true} turns it on, while {} or an object without "enable"
        // leaves it off, as does a null parse result.
        JSONObject jo = JSONUtils.parseObject(RVProxy.get(RVConfigService.class).getConfig("h5_newGetAuthCodeConfig", ""));
        return (jo != null && !jo.isEmpty()) && JSONUtils.getBoolean(jo, "enable", false);
    }

    /**
     * The facade is built for each call with the config from that call, so every request carries
     * its own tiny-app id.
     */
    private Oauth2AuthCodeFacade getFacade(RVRpcConfig rpcConfig){
        Oauth2AuthCodeFacade facade = RVProxy.get(RVRpcProxy.class).getPBRpcProxy(Oauth2AuthCodeFacade.class, rpcConfig);
        authCodeFacade = facade;
        return facade;
    }
}
