/*
 * Plugs the authorization flow into the mtop remote-auth hook by extending IMtopRemoteAuth.
 * authorize reads domain and type from the request's bizParam JSON, wraps the listener in an
 * AsyncAuthContext that forwards success and failure, and starts WopcAuthEngine with a forced
 * refresh. The query methods answer from AccessTokenCache and the registered IAuthUIService, keyed
 * by the request's openAppKey.
 */
package com.taobao.wopccore.auth;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.auth.AuthListener;
import com.taobao.tao.remotebusiness.auth.AuthParam;
import com.taobao.tao.remotebusiness.auth.IMtopRemoteAuth;
import com.taobao.wopccore.WopcServiceManager;
import com.taobao.wopccore.auth.model.WopcAccessToken;
import com.taobao.wopccore.core.AccessTokenCache;
import com.taobao.wopccore.core.AsyncAuthContext;
import com.taobao.wopccore.core.BaseAuthContext;
import com.taobao.wopccore.service.IAuthUIService;
import com.taobao.wopccore.service.IGlobalService;

public class WopcMtopAuthProcessor extends IMtopRemoteAuth {

    /**
     * These fields outlive a single authorize call. They are reset at the start of each call,
     * and getDomain returns the domain captured for its own call.
     */
    private String domain = "";
    private String type = "";

    @Override
    public void authorize(final AuthParam authParam, final AuthListener authListener) {

        String authJson = authParam.bizParam;
        // Cleared first so values from an earlier call do not carry into one whose bizParam is
        // empty or lacks the keys.
        domain = "";
        type = "";
        if (!TextUtils.isEmpty(authParam.bizParam)) {
            JSONObject jsonObject = JSON.parseObject(authJson);
            if (jsonObject != null) {
                // getString gives null for an absent key, so bizParam {"domain":"d"} leaves type
                // null, which the empty check below sends down the default path.
                domain = jsonObject.getString("domain");
                type = jsonObject.getString("type");
            }
        }

        // Copied to a local because the engine reads getDomain later, from the token request's
        // background thread, after another authorize call may have reset the field.
        final String authDomain = domain;
        AsyncAuthContext context = new AsyncAuthContext() {

            @Override
            public Context getContext() {
                // The current activity may be null, and the engine then reports COMMON_ERROR
                // instead of showing a dialog.
                IGlobalService iGlobalService  = WopcServiceManager.getService(IGlobalService.class);
                return iGlobalService.getCurrentActivity();
            }

            @Override
            public void callSuccess(BaseAuthContext authContext) {
                authListener.onAuthSuccess();
            }

            @Override
            public void callFailure(String errorCode, String errorMsg) {
                authListener.onAuthFail(errorCode, errorMsg);
            }

            @Override
            public String getDomain() {
                return authDomain;
            }

            @Override
            public String getAppKey() {
                return authParam.openAppKey;
            }

            @Override
            public String getUrl() {
                // No page URL is known here, so the engine's monitor entries record "url=null".
                return null;
            }
        };
        if (!TextUtils.isEmpty(type)) {
            // forceRefresh is true on both paths, so a cached token never short-circuits authorize
            // and the server's auth info is always requested.
            WopcAuthEngine.onUserDoAuthInternal(type, context, true);
        } else {
            WopcAuthEngine.onUserDoAuthInternal(context, true);
        }
    }

    @Override
    public boolean isAuthInfoValid(AuthParam authParam) {
        WopcAccessToken authToken = AccessTokenCache.get(authParam.openAppKey);
        // Valid only with a cached token that is non-empty and whose isFailure() is false.
        return authToken != null && !TextUtils.isEmpty(authToken.accessToken) && !authToken.isFailure();
    }

    @Override
    public boolean isAuthorizing(AuthParam authParam) {
        IAuthUIService authUIService = WopcServiceManager.getService(IAuthUIService.class);
        // Reports any open authorization dialog, whatever app key authParam names.
        return authUIService.isShowing();
    }

    @Override
    public String getAuthToken(AuthParam authParam) {
        WopcAccessToken authToken = AccessTokenCache.get(authParam.openAppKey);
        // Returns null when nothing is cached for the key.
        return authToken != null ? authToken.accessToken : null;
    }
}
