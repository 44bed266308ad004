/*
 * Exposes five Alipay Inside operations (pre-check, auth, code generation, unauth and pay query)
 * to WindVane web pages as JS bridge actions. The execute method reads one string field from the
 * JSON params and hands it to a private method that starts its own named thread. That thread gets
 * the context through getWeakContext and builds a request model, with app key, havana id and sid
 * filled in by prepareCommonArguments. It then calls InsideOperationService.startAction and
 * reports the outcome through fireCallbackEvent, or through fireErrorEvent if startAction throws.
 * On initialize, a process-wide env provider is registered once so the service can fetch the
 * session id and run mtop requests.
 */
package com.taobao.android.inside.plugin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alipay.android.phone.inside.api.IEnvProvider;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.request.AuthRequestModel;
import com.alipay.android.phone.inside.api.model.request.CreateCodeRequestModel;
import com.alipay.android.phone.inside.api.model.request.LoginOutModel;
import com.alipay.android.phone.inside.api.model.request.PreCheckModel;
import com.alipay.android.phone.inside.api.model.request.QueryPayModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.code.AuthCode;
import com.alipay.android.phone.inside.api.result.code.GenerateCodeCode;
import com.alipay.android.phone.inside.api.result.code.LogoutCode;
import com.alipay.android.phone.inside.api.result.code.PreCheckCode;
import com.alipay.android.phone.inside.api.result.code.QueryPayCode;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXLogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Each JS-callable action name below must match the action string a page passes to execute
 * exactly, since dispatch uses equals with no trimming or case folding.
 */
public class WVAlipayInsideModule extends WVApiPlugin {

    private static final String TAG = "WVAlipayInsideModule";
    private static final String API_PRE_CHECK = "preCheck";
    private static final String API_AUTH = "auth";
    private static final String API_GENERATE_CODE = "generateCode";
    private static final String API_UNAUTH = "unAuth";
    private static final String API_QUERY_PAY = "queryPay";

    /**
     * Static, so every plugin instance in the process shares it. It is set only after
     * registerEnvProvider returns, so if registration throws, the next initialize call tries
     * again.
     */
    private static volatile boolean hasRegisterEnvProvider = false;
    /**
     * Built lazily by getWeakContext from the inherited mContext, so worker threads do not hold
     * the context strongly.
     */
    private WeakReference<Context> mWeakContext;

    /**
     * The base initialize runs first so that mContext is set before anything reads it. Any failure
     * while registering the provider is logged and swallowed, so the plugin still initializes.
     */
    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
        try {
            registerEnvProviderIfNeeded();
        } catch (Throwable throwable) {
            WXLogUtils.e(TAG, throwable.toString());
        }
    }

    /**
     * Returns false for an unknown or null action, or when params cannot be parsed or lacks the
     * expected key; getString throws in those cases and the catch turns that into false. For
     * example, action "queryPay" with params {"dynamicId":"x1"} starts the query thread and
     * returns true. True only means the work was started: the real outcome reaches the page later
     * through the callback.
     */
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        boolean ret = true;
        if (action != null && action.equals(API_PRE_CHECK)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String alipayUserId = jsonObject.getString("alipayId");
                this.preCheck(alipayUserId, callback);
            } catch (Throwable throwable) {
                ret = false;
            }
        } else if (action != null && action.equals(API_AUTH)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String authData = jsonObject.getString("authData");
                this.auth(authData, callback);
            } catch (Throwable throwable) {
                ret = false;
            }
        } else if (action != null && action.equals(API_GENERATE_CODE)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String alipayUserId = jsonObject.getString("alipayId");
                this.generateCode(alipayUserId, callback);
            } catch (Throwable throwable) {
                ret = false;
            }
        } else if (action != null && action.equals(API_UNAUTH)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String authData = jsonObject.getString("authData");
                this.unAuth(authData, callback);
            } catch (Throwable throwable) {
                ret = false;
            }
        } else if (action != null && action.equals(API_QUERY_PAY)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                String dynamicId = jsonObject.getString("dynamicId");
                this.queryPay(dynamicId, callback);
            } catch (Throwable throwable) {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Runs on a new thread so the blocking startAction call never runs on the bridge's calling
     * thread. If the context has been collected, it only logs and the callback is never invoked.
     * The alipayUserId is passed through without an emptiness check.
     */
    private void preCheck(@Nullable final String alipayUserId, @Nullable final WVCallBackContext callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = getWeakContext();
                    if (context != null) {
                        WXLogUtils.d(TAG, "do preCheck");
                        // prepareCommonArguments returns the same PreCheckModel instance, so the
                        // subclass setters below can be used on its result directly.
                        PreCheckModel model = prepareCommonArguments(new PreCheckModel());
                        model.setAlipayUserId(alipayUserId);
                        model.setPushDeviceId(EnvironmentUtils.getAlipayACCSServiceId());
                        OperationResult<PreCheckCode> result = null;
                        try {
                            // If startAction throws, the page gets an error callback, and the
                            // early return keeps the later code from dereferencing the still-null
                            // result.
                            result = InsideOperationService.getInstance().startAction(context, model);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            fireErrorEvent(callback);
                            return;
                        }
                        // Debug-only trace; the sid is shown only as "***" or "null" so the
                        // session value never reaches the log.
                        if (WXEnvironment.isApkDebugable()) {
                            WXLogUtils.d(TAG, "preCheck  input[sid:" + (model.getSid() != null ? "***" : "null") + ",appKey:" + model.getAppKey() + ",havanaId:" + model.getHavanaId() + ",deviceId:" + model.getPushDeviceId() + "] output[" + result.toJsonString() + "]");
                        }
                        // Turns the typed result code into its string value and memo, so the page
                        // receives code, msg and result fields.
                        fireCallbackEvent(callback, result.getCode().getValue(), result.getCode().getMemo(), result.getResult());
                    } else {
                        WXLogUtils.e(TAG, "[preCheck] context recycled unexpectedly");
                    }
                } catch (Throwable throwable) {
                    WXLogUtils.e(TAG, throwable.toString());
                }
            }
        }, "WVAlipayInsideModule_preCheck").start();
    }

    /**
     * Same thread-and-callback flow as preCheck. Null or empty authData is caught by
     * TextUtils.isEmpty, which only logs, so in that case no callback fires at all.
     */
    private void auth(@Nullable final String authData, @Nullable final WVCallBackContext callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(authData)) {
                        WXLogUtils.e(TAG, "[auth] authData is empty");
                    } else {
                        Context context = getWeakContext();
                        if (context != null) {
                            WXLogUtils.d(TAG, "do auth");
                            AuthRequestModel requestModel = prepareCommonArguments(new AuthRequestModel());
                            // The auth request carries the push device id and the raw auth biz
                            // data string from the page, on top of the common arguments.
                            requestModel.setPushDeviceId(EnvironmentUtils.getAlipayACCSServiceId());
                            requestModel.setAuthBizData(authData);
                            OperationResult<AuthCode> result = null;
                            try {
                                result = InsideOperationService.getInstance().startAction(context, requestModel);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                fireErrorEvent(callback);
                                return;
                            }
                            if (WXEnvironment.isApkDebugable()) {
                                WXLogUtils.d(TAG, "doAuth  input[sid:" + (requestModel.getSid() != null ? "***" : "null") + ",appKey:" + requestModel.getAppKey() + ",havanaId:" + requestModel.getHavanaId() + ",deviceId:" + requestModel.getPushDeviceId() + ",authBizData:" + requestModel.getAuthBizData() + "] output[" + result.toJsonString() + "]");
                            }
                            fireCallbackEvent(callback, result.getCode().getValue(), result.getCode().getMemo(), result.getResult());
                        } else {
                            WXLogUtils.e(TAG, "[auth] context recycled unexpectedly");
                        }
                    }
                } catch (Throwable throwable) {
                    WXLogUtils.e(TAG, throwable.toString());
                }
            }
        }, "WVAlipayInsideModule_auth").start();
    }

    /**
     * Mirrors preCheck but builds a CreateCodeRequestModel. Again the user id is not checked for
     * emptiness, and a collected context ends the thread with only a log line.
     */
    private void generateCode(@Nullable final String alipayUserId, @Nullable final WVCallBackContext callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = getWeakContext();
                    if (context != null) {
                        WXLogUtils.d(TAG, "gen code");
                        CreateCodeRequestModel model = prepareCommonArguments(new CreateCodeRequestModel());
                        model.setPushDeviceId(EnvironmentUtils.getAlipayACCSServiceId());
                        model.setAlipayUserId(alipayUserId);
                        OperationResult<GenerateCodeCode> result = null;
                        try {
                            result = InsideOperationService.getInstance().startAction(context, model);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            fireErrorEvent(callback);
                            return;
                        }
                        if (WXEnvironment.isApkDebugable()) {
                            WXLogUtils.d(TAG, "genCode  input[sid:" + (model.getSid() != null ? "***" : "null") + ",appKey:" + model.getAppKey() + ",havanaId:" + model.getHavanaId() + ",deviceId:" + model.getPushDeviceId() + "] output[" + result.toJsonString() + "]");
                        }
                        fireCallbackEvent(callback, result.getCode().getValue(), result.getCode().getMemo(), result.getResult());
                    } else {
                        WXLogUtils.e(TAG, "[genCode] context recycled unexpectedly");
                    }
                } catch (Throwable throwable) {
                    WXLogUtils.e(TAG, throwable.toString());
                }
            }
        }, "WVAlipayInsideModule_generateCode").start();
    }

    /**
     * Needs non-empty authData like auth does, but builds a LoginOutModel and, unlike auth, sets
     * no push device id.
     */
    private void unAuth(@Nullable final String authData, @Nullable final WVCallBackContext callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(authData)) {
                        WXLogUtils.e(TAG, "[unAuth] authData is empty");
                    } else {
                        Context context = getWeakContext();
                        if (context != null) {
                            WXLogUtils.d(TAG, "unAuth");
                            LoginOutModel model = prepareCommonArguments(new LoginOutModel());
                            model.setAuthBizData(authData);
                            OperationResult<LogoutCode> result = null;
                            try {
                                result = InsideOperationService.getInstance().startAction(context, model);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                fireErrorEvent(callback);
                                return;
                            }
                            if (WXEnvironment.isApkDebugable()) {
                                WXLogUtils.d(TAG, "unAuth  input[sid:" + (model.getSid() != null ? "***" : "null") + ",appKey:" + model.getAppKey() + ",havanaId:" + model.getHavanaId() + ",authBizData:" + model.getAuthBizData() + "] output[" + result.toJsonString() + "]");
                            }
                            fireCallbackEvent(callback, result.getCode().getValue(), result.getCode().getMemo(), result.getResult());
                        } else {
                            WXLogUtils.e(TAG, "[unAuth] context recycled unexpectedly");
                        }
                    }
                } catch (Throwable throwable) {
                    WXLogUtils.e(TAG, throwable.toString());
                }
            }
        }, "WVAlipayInsideModule_unAuth").start();
    }

    /**
     * Needs a non-empty dynamicId, which goes to the model as the pay code; the request also
     * carries the app name instead of a push device id.
     */
    private void queryPay(@Nullable final String dynamicId, @Nullable final WVCallBackContext callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(dynamicId)) {
                        WXLogUtils.e(TAG, "[queryPay] dynamicId is empty");
                    } else {
                        Context context = getWeakContext();
                        if (context != null) {
                            WXLogUtils.d(TAG, "query pay");
                            QueryPayModel model = prepareCommonArguments(new QueryPayModel());
                            model.setAppName(EnvironmentUtils.getAppName());
                            model.setPayCode(dynamicId);
                            OperationResult<QueryPayCode> result = null;
                            try {
                                result = InsideOperationService.getInstance().startAction(context, model);
                            } catch (Throwable e) {
                                e.printStackTrace();
                                fireErrorEvent(callback);
                                return;
                            }
                            if (WXEnvironment.isApkDebugable()) {
                                WXLogUtils.d(TAG, "queryPay  input[sid:" + (model.getSid() != null ? "***" : "null") + ",appKey:" + model.getAppKey() + ",havanaId:" + model.getHavanaId() + ",appName:" + model.getAppName() + ",payCode:" + model.getPayCode() + "] output[" + result.toJsonString() + "]");
                            }
                            fireCallbackEvent(callback, result.getCode().getValue(), result.getCode().getMemo(), result.getResult());
                        } else {
                            WXLogUtils.e(TAG, "[query pay] context recycled unexpectedly");
                        }
                    }
                } catch (Throwable throwable) {
                    WXLogUtils.e(TAG, throwable.toString());
                }
            }
        }, "WVAlipayInsideModule_queryPay").start();
    }

    /**
     * Sends a success result whose data carries code, msg and result; result may be null when the
     * operation returned none. A null callback is logged and otherwise ignored.
     */
    private static void fireCallbackEvent(@Nullable WVCallBackContext callback, @NonNull String code, @NonNull String message, @Nullable String result) {
        if (callback == null) {
            WXLogUtils.e(TAG, "callback is null");
        } else {
            WVResult wvResult = new WVResult();
            wvResult.addData("code", code);
            wvResult.addData("msg", message);
            wvResult.addData("result", result);
            callback.success(wvResult);
        }
    }

    /**
     * Reports failure with an empty WVResult, so on this path the page gets no code or message to
     * tell causes apart.
     */
    private static void fireErrorEvent(@Nullable WVCallBackContext callback) {
        if (callback == null) {
            WXLogUtils.e(TAG, "callback is null");
        } else {
            callback.error(new WVResult());
        }
    }

    /**
     * Keeps only a weak reference to the plugin's context so it is not retained here.
     *
     * @return the context, or null if it is unset or has been collected
     */
    @Nullable
    private Context getWeakContext() {
        // The wrapper is created once, from whatever mContext holds at the first call, and never
        // rebuilt. For example, the first call with a live context wraps it; once the GC clears
        // that context, every later call returns null even if mContext is assigned again.
        if (mWeakContext == null) {
            if (mContext == null) {
                return null;
            }
            mWeakContext = new WeakReference<>(mContext);
        }
        return mWeakContext.get();
    }

    /**
     * Returns its argument so the caller keeps the concrete model type. The three values are read
     * from EnvironmentUtils on every call, so each request carries the session id current at that
     * moment.
     */
    @NonNull
    private static <T extends BaseModel>  T prepareCommonArguments(@NonNull T model) {
        model.setAppKey(EnvironmentUtils.getAppKey());
        model.setHavanaId(EnvironmentUtils.getHavanaId());
        model.setSid(EnvironmentUtils.getSID());
        return model;
    }

    /**
     * The first argument to registerEnvProvider is passed as null. The provider object is
     * anonymous and is never unregistered here.
     */
    private void registerEnvProviderIfNeeded()throws InsideOperationService.RunInMainThreadException{
        if (!hasRegisterEnvProvider) {
            InsideOperationService.getInstance().registerEnvProvider(null, new IEnvProvider() {

                @Override
                public String getSessionId() {
                    // Looked up again on each call rather than captured at registration, so the
                    // service always sees the latest session id.
                    return EnvironmentUtils.getSID();
                }

                @Override
                public JSONObject mtop(String apiName, String version, boolean encode, boolean useWua, String params, String ttid, String type, String eagleeyex, boolean usePost) {
                    // Blocks on syncRequest and returns its JSON, so the mtop call runs on
                    // whatever thread the Inside service invokes the provider from.
                    return MtopHandler.create(apiName, version, encode, useWua, params, ttid, type, eagleeyex, usePost).syncRequest();
                }
            });
            // Set only after registration succeeds, which is what lets a failed attempt be
            // retried.
            hasRegisterEnvProvider = true;
        }
    }
}
