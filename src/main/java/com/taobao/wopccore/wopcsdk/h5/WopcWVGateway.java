package com.taobao.wopccore.wopcsdk.h5;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wopccore.common.AuthRequirement;
import com.taobao.wopccore.common.WopcError.ErrorType;
import com.taobao.wopccore.service.PageLifecycleService;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

import tb.AuthCallback;
import tb.AuthChecker;
import tb.AuthContextCallback;
import tb.AuthEnvironment;
import tb.AuthHandler;
import tb.AuthHandlerFactory;
import tb.AuthManager;
import tb.AuthParams;
import tb.AuthResult;
import tb.LoginAuthHandler;
import tb.Logger2;
import tb.JsonValues;
import tb.ModuleInitializer;
import tb.ParamTranslator;
import tb.ResultSender;
import tb.ServiceLocator;
import tb.SessionKeyStore;
import tb.SilentAuthHandler;
import tb.UrlUtils;
import tb.UserKeyProvider;

public class WopcWVGateway extends WindvaneProcessor {
    public static final String WV_API_NAME = "wopc";
    private AuthRequest mContext;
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
    public void onJsbridgeAuth(final AuthRequest context) {
        mContext = context;
        mContext.params = ParamTranslator.translate(context.params);
        if (mContext.params == null) {
            context.onAuthError(ErrorType.PARAMS_TRANSLATE_FAIL.errorCode,
                    ErrorType.PARAMS_TRANSLATE_FAIL.errorMsg);
            return;
        }

        AuthHandler h = AuthHandlerFactory.create(context.getScene(), context.getFlag(), context);
        AuthChecker.CheckResult result;
        if (AuthRequirement.isAuthRequired(context.getUrl())) {
            result = AuthChecker.check(AuthEnvironment.getInstance(), h, context);
        } else {
            result = new AuthChecker.CheckResult(h, true, false);
            context.bypassCheck = true;
        }

        if (result.success) {
            context.interactive = result.interactive;
            h.handle(context);
            if (h instanceof SilentAuthHandler || h instanceof LoginAuthHandler) {
                context.onAuthResult(context);
            } else {
                if (result.interactive) {
                    AuthManager.startRequest(context, false);
                } else {
                    context.onAuthResult(context);
                }
            }
        } else {
            context.onAuthError(result.errorCode, result.errorMessage);
        }
    }

    @Override
    public void onDoAuth(final String json, final WVCallBackContext context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                final AuthParams ctx = new AuthParams();
                try {
                    JSONObject obj = JSON.parseObject(json);
                    String appKey = obj.getString("appKey");
                    if (TextUtils.isEmpty(appKey)) {
                        ResultSender.sendError(context, ErrorType.PARAM_ERROR);
                        return null;
                    }
                    ctx.appKey = appKey;
                    ctx.refresh = JsonValues.toBoolean(obj.get("refresh"));
                    ctx.eventName = obj.containsKey("eventName") ? obj.getString("eventName") : "";
                    ctx.isAsync = obj.getBooleanValue("isAsync");
                    ctx.url = mWebView.getUrl();
                    ctx.path = UrlUtils.getPath(ctx.url);
                    ctx.query = UrlUtils.getQuery(ctx.url);
                } catch (Exception e) {
                    Logger2.error("", "", e);
                }

                AuthManager.authorize(new AuthContextCallback() {
                    @Override
                    public Context getContext() {
                        return mWebView.getContext();
                    }

                    @Override
                    public void onAuthResult(AuthResult result) {
                        ResultSender.sendSuccess(context);
                    }

                    @Override
                    public void onAuthError(String errorCode, String message) {
                        ResultSender.sendFailure(context, errorCode, message);
                    }

                    @Override
                    public String getHost() {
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
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject == null) {
            ResultSender.sendError(context, ErrorType.PARAM_ERROR);
            return;
        }

        String appKey = jsonObject.getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            ResultSender.sendError(context, ErrorType.PARAM_ERROR);
            return;
        }
        String skey = jsonObject.getString("skey");
        SessionKeyStore.save(appKey, skey);

        context.success();
    }

    @Override
    public void getSessionKey(String json, WVCallBackContext context) {
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject == null) {
            ResultSender.sendError(context, ErrorType.PARAM_ERROR);
            return;
        }

        String appKey = jsonObject.getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            ResultSender.sendError(context, ErrorType.PARAM_ERROR);
            return;
        }

        org.json.JSONObject res = new org.json.JSONObject();
        String skey = SessionKeyStore.get(appKey);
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
            ResultSender.sendError(context, ErrorType.PARAM_ERROR);
            return;
        }

        final String appKey = jsonObject.getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            ResultSender.sendError(context, ErrorType.PARAM_ERROR);
            return;
        }

        AuthManager.authorize(new AuthContextCallback() {
            @Override
            public Context getContext() {
                return mWebView.getContext();
            }

            @Override
            public void onAuthResult(AuthResult result) {
                AuthManager.login(appKey, new AuthCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        ResultSender.sendError(context, errorCode, errorMsg);
                    }

                    @Override
                    public void onCode(String code) {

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
            public void onAuthError(String errorCode, String message) {
                ResultSender.sendError(context, errorCode, message);
            }

            @Override
            public String getHost() {
                String url = getUrl();
                if (url == null) return null;
                Uri uri = Uri.parse(url);
                return uri == null ? null : uri.getHost();
            }

            @Override
            public String getAppKey() {
                return appKey;
            }

            @Override
            public String getUrl() {
                return mWebView.getUrl();
            }
        }, JsonValues.toBoolean(jsonObject.get("refresh")));

    }

    @Override
    public void onCheckAuthSession(String json, final WVCallBackContext context) {
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject == null) {
            ResultSender.sendError(context, ErrorType.PARAM_ERROR);
            return;
        }

        final String appKey = jsonObject.getString("appKey");
        if (TextUtils.isEmpty(appKey)) {
            ResultSender.sendError(context, ErrorType.PARAM_ERROR);
            return;
        }

        // 如果本地缓存喊存在返回成功
        if (mCheckAuthCache == null) {
            mCheckAuthCache = new HashSet<>();
        } else if (mCheckAuthCache.contains(UserKeyProvider.getUserKey()+appKey)){
            context.success();
            return;
        }

        AuthManager.checkSession(appKey, new AuthCallback() {
            @Override
            public void onSuccess() {
                mCheckAuthCache.add(UserKeyProvider.getUserKey()+appKey);
                context.success();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                ResultSender.sendError(context, errorCode, errorMsg);
            }

            @Override
            public void onCode(String code) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PageLifecycleService service = ServiceLocator.getService(PageLifecycleService.class);
        if (service != null) {
            if (service.isLoggingIn()) {
                mContext.onAuthError(ErrorType.USER_CANCEL.errorCode, ErrorType.USER_CANCEL.errorMsg);
            }
            service.release();
        }

        if (mCheckAuthCache != null) {
            mCheckAuthCache.clear();
        }
    }
}
