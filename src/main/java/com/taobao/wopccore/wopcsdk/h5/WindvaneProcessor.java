/*
 * Base WindVane plugin that routes page actions to abstract handlers. For "invoke" it parses the
 * call, checks apiName and appKey, wraps the request in an auth context and runs onJsbridgeAuth on
 * a background task. When auth succeeds, work returns to the main thread and the call is forwarded
 * to the plugin registered under apiName, using the page's own callback. "doAuth" also runs in the
 * background, the other known actions run on the calling thread, and unknown actions return false
 * so the bridge treats them as unhandled.
 */
package com.taobao.wopccore.wopcsdk.h5;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.text.TextUtils;

import com.taobao.wopccore.common.WopcError;
import com.taobao.wopccore.common.WopcError.ErrorType;
import com.taobao.wopccore.core.BaseAuthContext;
import com.taobao.wopccore.utils.CommonUtils;
import com.taobao.wopccore.utils.H5ParamsUtils;
import com.taobao.wopccore.utils.WindvaneUtils;

import tb.ModuleInitializer;

public abstract class WindvaneProcessor extends WVApiPlugin {

    static {
        ModuleInitializer.init(1588300376);
    }

    @Override
    public boolean execute(String action, final String data, final WVCallBackContext context) {
        if ("invoke".equals(action)) {
            // A null parse result or a blank apiName is a parameter error; true is still returned
            // because an error reply has already been sent.
            final WopcParams params = H5ParamsUtils.str2WopcParams(data);
            if (params == null || TextUtils.isEmpty(params.apiName)) {
                WindvaneUtils.callError(context, ErrorType.PARAM_ERROR);
                return true;
            }
            if (TextUtils.isEmpty(params.appKey)) {
                WindvaneUtils.callError(context, ErrorType.INIT_FAIL.errorCode, "appKey为空");
                return true;
            }
            // Without a web view or a page URL the action is reported as unhandled, and no error
            // is sent to the page.
            if (mWebView == null || TextUtils.isEmpty(mWebView.getUrl())) return false;

            final PluginAuthContext  request;
            // Both callbacks can be invoked from the background task, so each posts its work to
            // the main looper before touching the web view or the page callback.
            request = new PluginAuthContext(mWebView) {
                @Override
                public void callSuccess(final BaseAuthContext result) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The context passed back is the request itself, and onJsbridgeAuth
                            // may have swapped its params for translated ones, so the dispatch
                            // uses that.params rather than the params parsed above.
                            PluginAuthContext that = (PluginAuthContext)result;
                            if (excuteInternal(that.params, context)) {
                                CommonUtils.commitEvent("complete", appKey, result.getUrl(), "action=" + result.license);
                            } else {
                                // excuteInternal returns false both when no plugin is found and
                                // when the plugin threw; the page has already had an error reply
                                // in both cases, so this branch only records the event.
                                CommonUtils.commitEvent("api_not_found", appKey, result.getUrl(), "action=" + result.license);
                                CommonUtils.moniterFail("api_not_found", "-3", "NO_HANDLER", "appKey=" + appKey,
                                        "url=" + result.getUrl(),
                                        "action=" + result.license);
                            }
                        }
                    });
                }

                @Override
                public void callFailure(final String code, final String message) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            WindvaneUtils.callError(context, code, message);
                            if (CommonUtils.isApkDebug()) {
                                WopcError.showErrorToast(code, message);
                            }
                        }
                    });
                }
            };

            // Both must be set before the task starts, since onJsbridgeAuth reads them.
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
            // Accepted as handled, with no reply sent from here.
            return true;
        } else if ("authLogin".equals(action)) {
            // These four run synchronously and fall through to the final return true.
            onAuthLogin(data, context);
        } else if ("checkAuthSession".equals(action)) {
            onCheckAuthSession(data, context);
        } else if ("setSessionKey".equals(action)) {
            setSessionKey(data, context);
        } else if ("getSessionKey".equals(action)) {
            getSessionKey(data, context);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Looks up the JS object registered on the web view under apiName and calls its execute with
     * methodName and methodParam, passing on the page's callback. It returns true once a plugin
     * ran, even if that plugin declined the method (EXCUTE_ERROR is sent then). It returns false
     * after sending an error when the object is not a WVApiPlugin or when execute threw.
     */
    final boolean excuteInternal(WopcParams params, WVCallBackContext context) {
        Object w = mWebView.getJsObject(params.apiName);
        if (w instanceof WVApiPlugin) {
            WVApiPlugin p = (WVApiPlugin)w;
            try {
                if (!p.execute(params.methodName, params.methodParam, context)) {
                    WindvaneUtils.callError(context, ErrorType.EXCUTE_ERROR);
                }
                return true;
            } catch (Exception e) {
                WindvaneUtils.callError(context, ErrorType.EXCUTE_ERROR);
            }
            return false;
        } else {
            WindvaneUtils.callError(context, ErrorType.UNSUPPORTED_API);
        }
        return false;
    }

    /**
     * Subclasses answer the page through the callback they receive; onJsbridgeAuth runs on a
     * background thread and answers through callSuccess or callFailure on its context.
     */
    public abstract void onInit(String data, WVCallBackContext context);
    public abstract void onJsbridgeAuth(PluginAuthContext context);
    public abstract void onDoAuth(String data, WVCallBackContext context);
    public abstract void onAuthLogin(String json, final WVCallBackContext callback);
    public abstract void onCheckAuthSession(String json, WVCallBackContext callback);
    public abstract void setSessionKey(String data, WVCallBackContext context);
    public abstract void getSessionKey(String data, WVCallBackContext context);
}
