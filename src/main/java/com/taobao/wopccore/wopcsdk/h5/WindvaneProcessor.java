package com.taobao.wopccore.wopcsdk.h5;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.text.TextUtils;

import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.common.WopcError.ErrorType;

import tb.AuthResult;
import tb.ModuleInitializer;
import tb.Monitor;
import tb.ParamParser;
import tb.ResultSender;

public abstract class WindvaneProcessor extends WVApiPlugin {

    static {
        ModuleInitializer.init(1588300376);
    }

    @Override
    public boolean execute(String action, final String data, final WVCallBackContext context) {
        if ("invoke".equals(action)) {
            final WopcParams params = ParamParser.parse(data);
            if (params == null || TextUtils.isEmpty(params.apiName)) {
                ResultSender.sendError(context, ErrorType.PARAM_ERROR);
                return true;
            }
            if (TextUtils.isEmpty(params.appKey)) {
                ResultSender.sendError(context, ErrorType.INIT_FAIL.errorCode, "appKey为空");
                return true;
            }
            if (mWebView == null || TextUtils.isEmpty(mWebView.getUrl())) return false;

            final AuthRequest  request;
            request = new AuthRequest(mWebView) {
                @Override
                public void onAuthResult(final AuthResult result) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AuthRequest that = (AuthRequest)result;
                            if (excuteInternal(that.params, context)) {
                                Monitor.track("complete", appKey, result.getUrl(), new String[]{"action=" + result.action});
                            } else {
                                Monitor.track("api_not_found", appKey, result.getUrl(), new String[]{"action=" + result.action});
                                Monitor.trackError("api_not_found", "-3", "NO_HANDLER", "appKey=" + appKey,
                                        "url=" + result.getUrl(),
                                        "action=" + result.action);
                            }
                        }
                    });
                }

                @Override
                public void onAuthError(final String code, final String message) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ResultSender.sendError(context, code, message);
                            if (Monitor.isDebug()) {
                                WopcError.showErrorToast(code, message);
                            }
                        }
                    });
                }
            };

            request.appKey = params.appKey;
            request.params = params;

            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    onJsbridgeAuth(request);
                    return null;
                }
            };
            task.execute();
            return true;

        } else if ("doAuth".equals(action)) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    onDoAuth(data, context);
                    return null;
                }
            };
            task.execute();
            return true;

        } else if ("init".equals(action)) {
            onInit(data, context);
            return true;
        } else if ("getAuthList".equals(action)) {
            return true;
        } else if ("authLogin".equals(action)) {
            onAuthLogin(data, context);
        } else if ("checkAuthSession".equals(action)) {
            onCheckAuthSession(data, context);
        } else if ("setSessionKey".equals(action)) {
            setSessionKey(data, context);
        } else if ("getSessionKey".equals(action)) {
            getSessionKey(data, context);
        }
        return true;
    }

    final boolean excuteInternal(WopcParams params, WVCallBackContext context) {
        Object w = mWebView.getJsObject(params.apiName);
        if (w instanceof c) {
            c p = (c)w;
            try {
                if (!p.execute(params.methodName, params.methodParam, context)) {
                    ResultSender.sendError(context, ErrorType.EXCUTE_ERROR);
                }
                return true;
            } catch (Exception e) {
                ResultSender.sendError(context, ErrorType.EXCUTE_ERROR);
            }
            return false;
        } else {
            ResultSender.sendError(context, ErrorType.UNSUPPORTED_API);
        }
        return false;
    }

    public abstract void onInit(String data, WVCallBackContext context);
    public abstract void onJsbridgeAuth(AuthRequest context);
    public abstract void onDoAuth(String data, WVCallBackContext context);
    public abstract void onAuthLogin(String json, final WVCallBackContext callback);
    public abstract void onCheckAuthSession(String json, WVCallBackContext callback);
    public abstract void setSessionKey(String data, WVCallBackContext context);
    public abstract void getSessionKey(String data, WVCallBackContext context);
}
