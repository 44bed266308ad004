/*
 * Concrete handlers behind the "wopc" bridge object. Invoke requests are authorized by a detector
 * chosen for the target API and, for URLs that JaeUrlChecker accepts, by the gateway engine; they
 * are then completed or failed on their context. doAuth, authLogin and checkAuthSession drive
 * WopcAuthEngine and answer the page through WindvaneUtils or the callback, while session keys are
 * stored and read per appKey in SessionKeyCache. mContext keeps the latest invoke request so
 * onDestroy can cancel it while the auth dialog is showing, and the static mCheckAuthCache
 * remembers successful session checks across instances.
 */
package com.taobao.wopccore.wopcsdk.h5;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.auth.AuthLoginCallBack;
import com.taobao.wopccore.auth.WopcAuthEngine;
import com.taobao.wopccore.common.JaeUrlChecker;
import com.taobao.wopccore.common.WopcError.ErrorType;
import com.taobao.wopccore.core.AsyncAuthContext;
import com.taobao.wopccore.core.BaseAuthContext;
import com.taobao.wopccore.core.BaseDetector;
import com.taobao.wopccore.core.SessionKeyCache;
import com.taobao.wopccore.gateway.WopcGateWayEngine;
import com.taobao.wopccore.service.IAuthUIService;
import com.taobao.wopccore.utils.LoginUtils;
import com.taobao.wopccore.utils.StringUtils;
import com.taobao.wopccore.utils.TidaAdapterUtils;
import com.taobao.wopccore.utils.UrlUtils;
import com.taobao.wopccore.utils.WindvaneUtils;
import com.taobao.wopccore.wopcsdk.h5.detector.DetectorFactory;
import com.taobao.wopccore.wopcsdk.h5.detector.H5MtopDetector;
import com.taobao.wopccore.wopcsdk.h5.detector.OldH5MtopDetector;
import com.taobao.wopccore.wopcsdk.h5.model.WopcAuthApiParam;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

import tb.Logger2;
import tb.ModuleInitializer;
import tb.ServiceLocator;

public class WopcWVGateway extends WindvaneProcessor {
    public static final String WV_API_NAME = "wopc";
    /**
     * Most recent invoke request; each onJsbridgeAuth call overwrites it, so onDestroy can only
     * cancel the latest one.
     */
    private PluginAuthContext mContext;
    /**
     * Static, so every instance shares it. It holds the user id concatenated with the appKey for
     * each session already checked successfully. It is created on the first onCheckAuthSession
     * call and cleared by any instance's onDestroy.
     */
    public static Set<String> mCheckAuthCache;

    static {
        ModuleInitializer.init(-1783601078);
    }

    @Override
    @Deprecated
    public void onInit(String data, WVCallBackContext context) {
        // ignore
    }

    @Override
    public void onJsbridgeAuth(final PluginAuthContext context) {
        mContext = context;
        // Replaces the request's params with their translated form; a null result fails the call
        // before any detector is chosen.
        mContext.params = TidaAdapterUtils.translateParams(context.params);
        if (mContext.params == null) {
            context.callFailure(ErrorType.PARAMS_TRANSLATE_FAIL.errorCode,
                    ErrorType.PARAMS_TRANSLATE_FAIL.errorMsg);
            return;
        }

        // The detector is picked by API and method name and is used both for the auth decision and
        // for the onAfterAuth step.
        BaseDetector h = DetectorFactory.getDetector(context.getApiName(), context.getMethodName(), context);
        WopcGateWayEngine.AuthResult result;
        // Only URLs accepted by JaeUrlChecker go through the gateway auth; for every other URL a
        // result is built locally and the context is marked bypassCheck.
        if (JaeUrlChecker.isJaeUrl(context.getUrl())) {
            result = WopcGateWayEngine.onAuthInternal(null, h, context);
        } else {
            result = new WopcGateWayEngine.AuthResult(h, true, false);
            context.bypassCheck = true;
        }

        if (result.success) {
            // needAuth is set before onAfterAuth runs, so the detector sees it.
            context.needAuth = result.needUserAuth;
            h.onAfterAuth(context);
            // MTOP detectors succeed at once even when needUserAuth is true. Other APIs first
            // start user auth without refresh when it is needed, and otherwise succeed at once.
            if (h instanceof H5MtopDetector || h instanceof OldH5MtopDetector) {
                context.callSuccess(context);
            } else {
                if (result.needUserAuth) {
                    WopcAuthEngine.onUserDoAuthInternal(context, false);
                } else {
                    context.callSuccess(context);
                }
            }
        } else {
            context.callFailure(result.errorCode, result.errorMsg);
        }
    }

    @Override
    public void onDoAuth(final String json, final WVCallBackContext context) {
        // Runs in its own background task, nested inside the one execute already started for
        // doAuth.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                final WopcAuthApiParam ctx = new WopcAuthApiParam();
                // Any exception while parsing, such as malformed JSON, is logged and answered with
                // PARAM_ERROR, and no auth is started.
                try {
                    JSONObject obj = JSON.parseObject(json);
                    String appKey = obj.getString("appKey");
                    if (TextUtils.isEmpty(appKey)) {
                        WindvaneUtils.callError(context, ErrorType.PARAM_ERROR);
                        return null;
                    }
                    ctx.appKey = appKey;
                    // refresh is converted with obj2Boolean and is also the refresh flag passed to
                    // the engine below.
                    ctx.refresh = StringUtils.obj2Boolean(obj.get("refresh"));
                    ctx.eventName = obj.containsKey("eventName") ? obj.getString("eventName") : "";
                    ctx.isAsync = obj.getBooleanValue("isAsync");
                    // The URL is read once here, so the auth context below keeps reporting this
                    // URL even if the page navigates later.
                    ctx.url = mWebView.getUrl();
                    ctx.domain = UrlUtils.getDomain(ctx.url);
                    ctx.sellerNick = UrlUtils.getSellerNick(ctx.url);
                } catch (Exception e) {
                    Logger2.error("", "", e);
                    WindvaneUtils.callError(context, ErrorType.PARAM_ERROR);
                    return null;
                }

                // Success and failure use the doAuth-specific reply helpers rather than the
                // generic error reply.
                WopcAuthEngine.onUserDoAuthInternal(new AsyncAuthContext() {
                    @Override
                    public Context getContext() {
                        return mWebView.getContext();
                    }

                    @Override
                    public void callSuccess(BaseAuthContext result) {
                        WindvaneUtils.callDoAuthSuccess(context);
                    }

                    @Override
                    public void callFailure(String errorCode, String message) {
                        WindvaneUtils.callDoAuthError(context, errorCode, message);
                    }

                    @Override
                    public String getDomain() {
                        // Returns the host part of the captured URL, or null when there is none;
                        // ctx.domain from UrlUtils is not used here.
                        String url = getUrl();
                        if (url == null) return null;
                        Uri uri = Uri.parse(url);
                        return uri == null ? null : uri.getHost();
                    }

                    @Override
                    public String getAppKey() {
                        return ctx.appKey;
                    }

                    @Override
                    public String getUrl() {
                        return ctx.url;
                    }
                }, ctx.refresh);
                return null;
            }
        };
        task.execute();
    }

    @Override
    public void setSessionKey(String json, WVCallBackContext context) {
        // A null parse result is answered as a parameter error.
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject == null) {
            WindvaneUtils.callError(context, ErrorType.PARAM_ERROR);
            return;
        }

        String appKey = jsonObject.getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            WindvaneUtils.callError(context, ErrorType.PARAM_ERROR);
            return;
        }
        // skey is stored as given, even when it is absent, and the page gets a plain success with
        // no data.
        String skey = jsonObject.getString("skey");
        SessionKeyCache.put(appKey, skey);

        context.success();
    }

    @Override
    public void getSessionKey(String json, WVCallBackContext context) {
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject == null) {
            WindvaneUtils.callError(context, ErrorType.PARAM_ERROR);
            return;
        }

        String appKey = jsonObject.getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            WindvaneUtils.callError(context, ErrorType.PARAM_ERROR);
            return;
        }

        // The reply is an empty object when no key is cached or the cached key is empty, and
        // {"skey": value} otherwise; a JSONException leaves the object empty.
        org.json.JSONObject res = new org.json.JSONObject();
        String skey = SessionKeyCache.get(appKey);
        if (!TextUtils.isEmpty(skey)) {
            try {
                res.put("skey", skey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        WVResult result = new WVResult();
        result.setData(res);
        context.success(result);
    }

    @Override
    public void onAuthLogin(String json, final WVCallBackContext context) {
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject == null) {
            WindvaneUtils.callError(context, ErrorType.PARAM_ERROR);
            return;
        }

        final String appKey = jsonObject.getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            WindvaneUtils.callError(context, ErrorType.PARAM_ERROR);
            return;
        }

        // Runs user auth first, with refresh taken from the request. Only after it succeeds is a
        // login code requested for the same appKey and returned as {"code": code}.
        WopcAuthEngine.onUserDoAuthInternal(new AsyncAuthContext() {
            @Override
            public Context getContext() {
                return mWebView.getContext();
            }

            @Override
            public void callSuccess(BaseAuthContext result) {
                WopcAuthEngine.onAuthLogin(appKey, new AuthLoginCallBack() {
                    // Not used by the login flow, which replies only on error or on a code.
                    @Override
                    public void onCheckSessionSuccess() {
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        WindvaneUtils.callError(context, errorCode, errorMsg);
                    }

                    @Override
                    public void onGetCodeSuccess(String code) {

                        org.json.JSONObject res = new org.json.JSONObject();
                        try {
                            res.put("code", code);
                        } catch (Exception e) {
                            Logger2.error("AuthLogin", "json error", e);
                        }
                        WVResult result = new WVResult();
                        result.setData(res);
                        context.success(result);
                    }
                });
            }

            @Override
            public void callFailure(String errorCode, String message) {
                WindvaneUtils.callError(context, errorCode, message);
            }

            @Override
            public String getDomain() {
                String url = getUrl();
                if (url == null) return null;
                Uri uri = Uri.parse(url);
                return uri == null ? null : uri.getHost();
            }

            @Override
            public String getAppKey() {
                return appKey;
            }

            // Unlike doAuth, the URL is read from the web view each time it is asked for.
            @Override
            public String getUrl() {
                return mWebView.getUrl();
            }
        }, StringUtils.obj2Boolean(jsonObject.get("refresh")));

    }

    @Override
    public void onCheckAuthSession(String json, final WVCallBackContext context) {
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject == null) {
            WindvaneUtils.callError(context, ErrorType.PARAM_ERROR);
            return;
        }

        final String appKey = jsonObject.getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            WindvaneUtils.callError(context, ErrorType.PARAM_ERROR);
            return;
        }

        // 如果本地缓存喊存在返回成功
        if (mCheckAuthCache == null) {
            // The first call only creates the set and always goes to the engine; later calls
            // answer straight from the set when the key is present. Example: user id "u1" and
            // appKey "k" give the key "u1k".
            mCheckAuthCache = new HashSet<>();
        } else if (mCheckAuthCache.contains(LoginUtils.getUserId()+appKey)){
            context.success();
            return;
        }

        WopcAuthEngine.onCheckAuthSession(appKey, new AuthLoginCallBack() {
            @Override
            public void onCheckSessionSuccess() {
                // Only successful checks are cached, so an appKey that failed is checked again on
                // the next call.
                mCheckAuthCache.add(LoginUtils.getUserId()+appKey);
                context.success();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                WindvaneUtils.callError(context, errorCode, errorMsg);
            }

            @Override
            public void onGetCodeSuccess(String code) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the auth dialog is still showing, the latest invoke request is failed with
        // USER_CANCEL before the dialog is destroyed, so the page still gets an answer.
        IAuthUIService service = ServiceLocator.getService(IAuthUIService.class);
        if (service != null) {
            if (service.isShowing() && mContext != null) {
                mContext.callFailure(ErrorType.USER_CANCEL.errorCode, ErrorType.USER_CANCEL.errorMsg);
            }
            service.destroyAuthDialog();
        }

        // Clearing the static set also drops entries recorded through other instances.
        if (mCheckAuthCache != null) {
            mCheckAuthCache.clear();
        }
    }
}
