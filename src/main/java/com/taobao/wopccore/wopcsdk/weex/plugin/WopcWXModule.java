/*
 * Weex module, registered as "wopc", that lets a page bind its bundle to an app key and then run
 * authorization, session checks and session-key storage for that key. ready stores the query part
 * of the bundle URL against an app key in WopcCache. authLogin, setSessionKey, getSessionKey and
 * checkAuthSession re-derive that query part from the current bundle URL and look the key up,
 * failing with INIT_FAIL or NO_APP_KEY, so ready has to be called first. Authorization goes
 * through WopcAuthEngine with an AsyncAuthContext built from the Weex instance. Successful session
 * checks are cached in a static set shared by every module instance and cleared when an activity
 * holding one of these modules is destroyed.
 */
package com.taobao.wopccore.wopcsdk.weex.plugin;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.wopccore.auth.AuthLoginCallBack;
import com.taobao.wopccore.auth.WopcAuthEngine;
import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.core.AsyncAuthContext;
import com.taobao.wopccore.core.BaseAuthContext;
import com.taobao.wopccore.core.SessionKeyCache;
import com.taobao.wopccore.core.WopcCache;
import com.taobao.wopccore.service.IAuthUIService;
import com.taobao.wopccore.utils.LoginUtils;
import com.taobao.wopccore.utils.UrlUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import tb.Logger2;
import tb.ModuleInitializer;
import tb.ServiceLocator;

/**
 * Weex 模块：授权、保存和读取 session key
 */
public class WopcWXModule extends WXModule implements Serializable {

    public static final String MODULE_NAME = "wopc";
    /**
     * Static, so shared across all instances. Entries are the user id concatenated with the app
     * key, added only after a successful session check, and checkAuthSession creates the set on
     * first use.
     */
    public static Set<String> mCheckAuthCache; // 检查授权缓存
    /**
     * Keeps doAuth from registering more than one visibility listener per module instance.
     */
    private boolean mDestroyListenerAdded;

    static {
        ModuleInitializer.init(1327888152);
        ModuleInitializer.init(1028243835);
    }

    /**
     * Runs off the UI thread and returns its result to the script synchronously. False means a
     * missing app key, bundle URL or query part; true means the mapping was stored.
     */
    @JSMethod(uiThread = false)
    public boolean ready(String param, String appkeyLogin) {
        if (TextUtils.isEmpty(appkeyLogin)) {
            return false;
        }
        String bundleUrl = mWXSDKInstance.getBundleUrl();
        if (TextUtils.isEmpty(bundleUrl)) {
            return false;
        }
        // The query part of the bundle URL is the cache key the other methods use to find the app
        // key again.
        String bundleUrlParam = UrlUtils.urlSplitQuery(bundleUrl);
        if (TextUtils.isEmpty(bundleUrlParam)) {
            Logger2.log("WopcWXModule", "UrlUtils.urlSplitQuery(bundleUrl) error");
            return false;
        }
        WopcCache.addISVBundle(bundleUrlParam, appkeyLogin);
        return true;
    }
    /**
     * 开始登录
     * ```
     * wopc.authLogin(successCallBack, errorCallback);
     * ```
     */
    @JSMethod(uiThread = true)
    public void authLogin(final JSCallback successCallback, final JSCallback errorCallback) {
        // Each failure path below reports through errorCallback and returns without starting
        // authorization.
        String bundleUrl = mWXSDKInstance.getBundleUrl();
        if (TextUtils.isEmpty(bundleUrl)) {
            errorCallback.invoke(WopcError.ErrorType.INIT_FAIL.toJson());
            Logger2.log("authLogin", "bundleUrl为空");
            return;
        }
        String bundleUrlParam = UrlUtils.urlSplitQuery(bundleUrl);
        if (TextUtils.isEmpty(bundleUrlParam)) {
            errorCallback.invoke(WopcError.ErrorType.INIT_FAIL.toJson());
            Logger2.log("authLogin", "UrlUtils.urlSplitQuery(bundleUrl) error");
            return;
        }

        final String appKey = WopcCache.getAppKeyByBundleUrl(bundleUrlParam);
        if (TextUtils.isEmpty(appKey)) {
            errorCallback.invoke(WopcError.ErrorType.NO_APP_KEY.toJson());
            Logger2.log("authLogin", "appKey为空");
            return;
        }

        // Login happens in two steps. The user authorization flow runs first, with permission not
        // required; on success, onAuthLogin runs for the app key and its code goes to the page as
        // {"code": value}.
        WopcAuthEngine.onUserDoAuthInternal(new AsyncAuthContext() {
            @Override
            public Context getContext() {
                if (mWXSDKInstance != null) {
                    return mWXSDKInstance.O();
                }
                return null;
            }

            @Override
            public void callSuccess(final BaseAuthContext authResult) {

                WopcAuthEngine.onAuthLogin(appKey, new AuthLoginCallBack() {
                    // Ignored here; only the code result or an error reaches the page.
                    @Override
                    public void onCheckSessionSuccess() {
                    }

                    @Override
                    public void onGetCodeSuccess(final String sessionKey) {
                        JSONObject result = new JSONObject();
                        result.put("code", sessionKey);
                        successCallback.invoke(result);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        errorCallback.invoke(WopcError.buildErrorJson(errorCode, errorMessage));
                    }
                });
            }

            @Override
            public void callFailure(String errorCode, String errorMessage) {
                errorCallback.invoke(WopcError.buildErrorJson(errorCode, errorMessage));
            }

            @Override
            public String getDomain() {

                if (mWXSDKInstance != null && !TextUtils.isEmpty(mWXSDKInstance.getBundleUrl())) {
                    Uri uri = Uri.parse(mWXSDKInstance.getBundleUrl());
                    String query = "_wx_tpl";

                    String realName = uri.getQueryParameter(query);
                    if (!TextUtils.isEmpty(realName)) {
                        uri = Uri.parse(realName);
                    }

                    return uri.getHost();
                }

                return null;
            }

            @Override
            public String getAppKey() {
                // Recomputed from the current bundle URL on every call instead of reusing the
                // appKey captured above.
                if (mWXSDKInstance != null && !TextUtils.isEmpty(mWXSDKInstance.getBundleUrl())) {
                    return WopcCache.getAppKeyByBundleUrl(UrlUtils.urlSplitQuery(mWXSDKInstance.getBundleUrl()));
                }
                return null;
            }

            @Override
            public String getUrl() {
                if (mWXSDKInstance == null) {
                    return null;
                }

                return mWXSDKInstance.getBundleUrl();
            }
        }, false);
    }
    /**
     * 设置SessionToken
     * ```
     * wopc.setSessionKey({
     *  skey:"skey"
     * }, successCallBack, errorCallback);
     * ```
     */
    @JSMethod(uiThread = true)
    public void setSessionKey(JSONObject sessionKey, final JSCallback isBoolCallback, final JSCallback errorCallback) {
        // Same bundle-to-app-key lookup as authLogin, with the same error codes.
        String bundleUrl = mWXSDKInstance.getBundleUrl();
        if (TextUtils.isEmpty(bundleUrl)) {
            errorCallback.invoke(WopcError.ErrorType.INIT_FAIL.toJson());
            Logger2.log("checkAuthSession", "bundleUrl为空");
            return;
        }
        String bundleUrlParam = UrlUtils.urlSplitQuery(bundleUrl);
        if (TextUtils.isEmpty(bundleUrlParam)) {
            errorCallback.invoke(WopcError.ErrorType.INIT_FAIL.toJson());
            Logger2.log("checkAuthSession", "UrlUtils.urlSplitQuery(bundleUrl) error");
            return;
        }
        String appKey = WopcCache.getAppKeyByBundleUrl(bundleUrlParam);
        if (TextUtils.isEmpty(appKey)) {
            errorCallback.invoke(WopcError.ErrorType.NO_APP_KEY.toJson());
            Logger2.log("checkAuthSession", "appKey为空");
            return;
        }
        // The value under "skey" is stored for the app key as is, and the success callback
        // receives an empty string.
        String skey = sessionKey.getString("skey");
        SessionKeyCache.put(appKey, skey);
        isBoolCallback.invoke("");
    }
    /**
     * 获取SessionToken
     * ```
     * wopc.getSessionKey(successCallBack, errorCallback);
     * ```
     */
    @JSMethod(uiThread = true)
    public void getSessionKey(final JSCallback isBoolCallback, final JSCallback errorCallback) {
        String bundleUrl = mWXSDKInstance.getBundleUrl();
        if (TextUtils.isEmpty(bundleUrl)) {
            errorCallback.invoke(WopcError.ErrorType.INIT_FAIL.toJson());
            Logger2.log("checkAuthSession", "bundleUrl为空");
            return;
        }
        String bundleUrlParam = UrlUtils.urlSplitQuery(bundleUrl);
        if (TextUtils.isEmpty(bundleUrlParam)) {
            errorCallback.invoke(WopcError.ErrorType.INIT_FAIL.toJson());
            Logger2.log("checkAuthSession", "UrlUtils.urlSplitQuery(bundleUrl) error");
            return;
        }
        String appKey = WopcCache.getAppKeyByBundleUrl(bundleUrlParam);
        if (TextUtils.isEmpty(appKey)) {
            errorCallback.invoke(WopcError.ErrorType.NO_APP_KEY.toJson());
            Logger2.log("checkAuthSession", "appKey为空");
            return;
        }
        // The page gets {} when nothing non-empty is stored for the app key, otherwise {"skey":
        // value}; the error callback is used only for the lookup failures above.
        JSONObject res = new JSONObject();
        String skey = SessionKeyCache.get(appKey);
        if(!TextUtils.isEmpty(skey)){
            res.put("skey", skey);
        }
        isBoolCallback.invoke(res);
    }
    /**
     * 检查当前session是否过期
     * ```
     * wopc.checkAuthSession(successCallBack, errorCallback);
     * ```
     */
    @JSMethod(uiThread = true)
    public void checkAuthSession(final JSCallback successCallback, final JSCallback errorCallback) {
        String bundleUrl = mWXSDKInstance.getBundleUrl();
        if (TextUtils.isEmpty(bundleUrl)) {
            errorCallback.invoke(WopcError.ErrorType.INIT_FAIL.toJson());
            Logger2.log("checkAuthSession", "bundleUrl为空");
            return;
        }
        String bundleUrlParam = UrlUtils.urlSplitQuery(bundleUrl);
        if (TextUtils.isEmpty(bundleUrlParam)) {
            errorCallback.invoke(WopcError.ErrorType.INIT_FAIL.toJson());
            Logger2.log("checkAuthSession", "UrlUtils.urlSplitQuery(bundleUrl) error");
            return;
        }
        final String appKey = WopcCache.getAppKeyByBundleUrl(bundleUrlParam);
        if (TextUtils.isEmpty(appKey)) {
            errorCallback.invoke(WopcError.ErrorType.NO_APP_KEY.toJson());
            Logger2.log("checkAuthSession", "appKey为空");
            return;
        }


        // The very first call only creates the set and always asks the engine. Later calls succeed
        // at once when this user and app key have already passed; for example, user "123" with app
        // key "abc" is cached as "123abc".
        if (mCheckAuthCache == null) {
            mCheckAuthCache = new HashSet<String>();
        } else {
            String mCheckAuthCacheKey = LoginUtils.getUserId() + appKey;
            if (mCheckAuthCache.contains(mCheckAuthCacheKey)) {
                successCallback.invoke("");
                return;
            }
        }

        WopcAuthEngine.onCheckAuthSession(appKey, new AuthLoginCallBack() {
            @Override
            public void onCheckSessionSuccess() {
                // The key is rebuilt with the user id at callback time, and only successes are
                // cached, so a failed check is retried on the next call.
                String mCheckAuthCacheKey = LoginUtils.getUserId() + appKey;
                mCheckAuthCache.add(mCheckAuthCacheKey);
                successCallback.invoke("");
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                errorCallback.invoke(WopcError.buildErrorJson(errorCode, errorMessage));
            }

            // No code is passed to the page from a session check.
            @Override
            public void onGetCodeSuccess(String code) {
            }
        });
    }
    /**
     * 发起授权，结果中的 success 表示是否授权成功
     * ```
     * wopc.doAuth(needAuth, callBack);
     * ```
     */
    @JSMethod(uiThread = false)
    public void doAuth(final boolean mNeedPermission, final JSCallback isBoolCallback) {
        // Runs off the UI thread, and the callback always receives an object with a success flag.
        // On success the object holds only true; on failure it holds the error code and message
        // plus false. mNeedPermission is passed to the engine as is.
        WopcAuthEngine.onUserDoAuthInternal(new AsyncAuthContext() {
            @Override
            public Context getContext() {
                if (mWXSDKInstance != null) {
                    return mWXSDKInstance.O();
                }
                return null;
            }

            @Override
            public void callSuccess(BaseAuthContext authResult) {
                JSONObject res = new JSONObject();
                res.put("success", true);
                isBoolCallback.invoke(res);
            }

            @Override
            public void callFailure(String errorCode, String errorMessage) {
                JSONObject res = WopcError.buildErrorJson(errorCode, errorMessage);
                res.put("success", false);
                isBoolCallback.invoke(res);
            }

            @Override
            public String getDomain() {

                if (mWXSDKInstance != null && !TextUtils.isEmpty(mWXSDKInstance.getBundleUrl())) {
                    Uri uri = Uri.parse(mWXSDKInstance.getBundleUrl());
                    String query = "_wx_tpl";
                    String realName = uri.getQueryParameter(query);
                    if (!TextUtils.isEmpty(realName)) {
                        uri = Uri.parse(realName);
                    }

                    return uri.getHost();
                }

                return null;
            }

            @Override
            public String getAppKey() {
                if (mWXSDKInstance != null && !TextUtils.isEmpty(mWXSDKInstance.getBundleUrl())) {
                    return WopcCache.getAppKeyByBundleUrl(UrlUtils.urlSplitQuery(mWXSDKInstance.getBundleUrl()));
                }
                return null;
            }

            @Override
            public String getUrl() {
                if (mWXSDKInstance == null) {
                    return null;
                }
                return mWXSDKInstance.getBundleUrl();
            }
        }, mNeedPermission);
        // The visibility listener is registered right after authorization starts, so leaving the
        // page destroys any open authorization dialog.
        addWXDestoryListener(mWXSDKInstance);
    }

    /**
     * Returns early when there is no instance, when its O() result is null, or when this module
     * has already registered. The flag is set before registering, so at most one listener is
     * added.
     */
    private void addWXDestoryListener(WXSDKInstance mWXSDKInstance) {
        if (mWXSDKInstance == null || mWXSDKInstance.O() == null || mDestroyListenerAdded) {
            return;
        }
        mDestroyListenerAdded = true;
        mWXSDKInstance.addOnInstanceVisibleListener(new WXSDKInstance.OnInstanceVisibleListener() {
            @Override
            public void onAppear() {
            }

            @Override
            public void onDisappear() {
                // The service may be absent, in which case disappearing does nothing.
                IAuthUIService pageLifecycleService = ServiceLocator.getService(IAuthUIService.class);
                if (pageLifecycleService != null) {
                    pageLifecycleService.destroyAuthDialog();
                }
            }
        });
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (mCheckAuthCache != null) {
            mCheckAuthCache.clear();
        }
    }
}
