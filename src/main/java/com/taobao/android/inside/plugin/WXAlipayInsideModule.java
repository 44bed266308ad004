/*
 * Bridges Weex JavaScript calls to Alipay inside operations and to the ACCS push channel.
 * preCheck, auth, generateCode, unAuth, queryPay and handleInsidePush each hand an InsideOperation
 * to executeActionAsync, which runs it on one background thread. Each operation builds a request
 * model through prepareCommonArguments, calls InsideOperationService.startAction with the instance
 * context, and returns code, msg and result to JS through fireCallbackEvent. The environment
 * provider is registered once per process behind a static flag: first from the constructor and
 * then, if still needed, before each operation. The push methods run on the calling thread and
 * share one AlipayInsidePushListener, and destroy stops the executor and undoes the registrations
 * that enablePush recorded.
 */
package com.taobao.android.inside.plugin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.inside.api.IEnvProvider;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.request.AuthRequestModel;
import com.alipay.android.phone.inside.api.model.request.CreateCodeRequestModel;
import com.alipay.android.phone.inside.api.model.request.LoginOutModel;
import com.alipay.android.phone.inside.api.model.request.PreCheckModel;
import com.alipay.android.phone.inside.api.model.request.PushRequestModel;
import com.alipay.android.phone.inside.api.model.request.QueryPayModel;
import com.alipay.android.phone.inside.api.result.OperationResult;
import com.alipay.android.phone.inside.api.result.ResultCode;
import com.alipay.android.phone.inside.api.result.code.AuthCode;
import com.alipay.android.phone.inside.api.result.code.GenerateCodeCode;
import com.alipay.android.phone.inside.api.result.code.LogoutCode;
import com.alipay.android.phone.inside.api.result.code.PreCheckCode;
import com.alipay.android.phone.inside.api.result.code.QueryPayCode;
import com.alipay.android.phone.inside.service.InsideOperationService;
import com.taobao.accs.ACCSManager;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.utils.WXLogUtils;
import com.taobao.weex.utils.WXUtils;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Inside WeexPlugin extension which implements the interface {@link IAlipayInsideOperation}.
 *
 */
public class WXAlipayInsideModule extends WXSDKEngine.DestroyableModule implements IAlipayInsideOperation {
    /**
     * TAG
     */
    static final String TAG = "WXAlipayInsideModule";

    /**
     * whether has registered {@link com.alipay.android.phone.inside.api.IEnvProvider}
     */
    private static volatile boolean hasRegisterEnvProvider = false;

    /**
     * context of the weex instance
     */
    private WeakReference<Context> mWeakContext;

    /**
     * listener for ACCS push notification
     */
    private AlipayInsidePushListener mPushListener = null;

    /**
     * service names registered with ACCS by enablePush
     */
    private final Set<String> mEnabledServiceNames = Collections.synchronizedSet(new HashSet<String>());

    /**
     * single thread executor for executing inside operations
     */
    @NonNull
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            // Named thread for every queued inside operation; being a single thread, operations
            // run one at a time in submission order.
            return new Thread(r, "alipay-inside-weex-plugin");
        }
    });

    /**
     * Construct {@link WXAlipayInsideModule}.
     */
    public WXAlipayInsideModule() {
        // The registration is queued as the first task on the single worker thread, so it runs
        // before any operation submitted later by this module.
        if (!mExecutorService.isShutdown()) {
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        registerEnvProviderIfNeeded();
                    } catch (Throwable e) {
                        // Errors are only logged; because the flag is set only after a successful
                        // registration, executeActionAsync tries again before the next operation.
                        WXLogUtils.e(TAG, "unexpected error:" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Runs startAction on the worker thread; the callback receives the code value, memo and
     * result, or MSG_FAILED if the operation throws.
     */
    @Override
    @JSMethod(uiThread = false)
    public void preCheck(@Nullable final String alipayUserId, @Nullable final JSCallback callback) {
        this.executeActionAsync(callback, new InsideOperation() {
            @Override
            public void doAction() throws InsideOperationService.RunInMainThreadException {
                // The context is resolved on the worker thread when the task runs, so a page gone
                // by then skips the action, and the JS callback is never answered in that case.
                Context c = getWeakContext();
                if (c != null) {
                    WXLogUtils.d(TAG, "do preCheck");
                    // prepareCommonArguments fills appKey, havanaId and sid; the lines after it
                    // set only the fields specific to this request.
                    final PreCheckModel model = prepareCommonArguments(new PreCheckModel());
                    model.setAlipayUserId(alipayUserId);
                    // The ACCS service id is sent as the push device id, tying the result to this
                    // app's push channel.
                    model.setPushDeviceId(EnvironmentUtils.getAlipayACCSServiceId());
                    OperationResult<PreCheckCode> operationResult = InsideOperationService.getInstance().startAction(c, model);
                    // The input log includes the session id, so it is written only in debuggable
                    // builds.
                    if (WXEnvironment.isApkDebugable()) {
                        WXLogUtils.d(TAG, "preCheck "
                                + " input["
                                + "sid:" + model.getSid()
                                + ",appKey:" + model.getAppKey()
                                + ",havanaId:" + model.getHavanaId()
                                + ",deviceId:" + model.getPushDeviceId()
                                + "]"
                                + " output[" + operationResult.toJsonString() + "]"
                        );
                    }
                    // The result code's value and memo become the callback's code and msg. A throw
                    // here, including one from startAction, is caught by executeActionAsync and
                    // reported as MSG_FAILED.
                    fireCallbackEvent(callback, operationResult.getCode().getValue(), operationResult.getCode().getMemo(), operationResult.getResult());
                } else {
                    WXLogUtils.e(TAG, "[preCheck] context recycled unexpectedly");
                }
            }
        });
    }

    @Override
    @JSMethod(uiThread = false)
    public void auth(@Nullable final String authData, @Nullable final JSCallback callback) {
        // An empty or null authData is only logged: nothing is queued and the callback is never
        // invoked.
        if (TextUtils.isEmpty(authData)) {
            WXLogUtils.e(TAG, "[auth] authData is empty");
        } else {
            this.executeActionAsync(callback, new InsideOperation() {
                @Override
                public void doAction() throws InsideOperationService.RunInMainThreadException {
                    Context c = getWeakContext();
                    if (c != null) {
                        WXLogUtils.d(TAG, "do auth");
                        // Same common arguments as preCheck, plus the push device id and the
                        // caller's auth data passed through unchanged.
                        AuthRequestModel model = prepareCommonArguments(new AuthRequestModel());
                        model.setPushDeviceId(EnvironmentUtils.getAlipayACCSServiceId());
                        model.setAuthBizData(authData);
                        OperationResult<AuthCode> operationResult = InsideOperationService.getInstance().startAction(c, model);
                        if (WXEnvironment.isApkDebugable()) {
                            WXLogUtils.d(TAG, "doAuth "
                                    + " input["
                                    + "sid:" + model.getSid()
                                    + ",appKey:" + model.getAppKey()
                                    + ",havanaId:" + model.getHavanaId()
                                    + ",deviceId:" + model.getPushDeviceId()
                                    + ",authBizData:" + model.getAuthBizData()
                                    + "]"
                                    + " output[" + operationResult.toJsonString() + "]"
                            );
                        }

                        fireCallbackEvent(callback, operationResult.getCode().getValue(), operationResult.getCode().getMemo(), operationResult.getResult());
                    } else {
                        WXLogUtils.e(TAG, "[auth] context recycled unexpectedly");
                    }
                }
            });
        }
    }

    /**
     * Unlike auth, no argument is checked, so a null alipayUserId is passed to the model as is.
     */
    @Override
    @JSMethod(uiThread = false)
    public void generateCode(@Nullable final String alipayUserId, @Nullable final JSCallback callback) {
        this.executeActionAsync(callback, new InsideOperation() {
            @Override
            public void doAction() throws InsideOperationService.RunInMainThreadException {
                Context c = getWeakContext();
                if (c != null) {
                    WXLogUtils.d(TAG, "gen code");
                    CreateCodeRequestModel model = prepareCommonArguments(new CreateCodeRequestModel());
                    model.setPushDeviceId(EnvironmentUtils.getAlipayACCSServiceId());
                    model.setAlipayUserId(alipayUserId);
                    OperationResult<GenerateCodeCode> operationResult = InsideOperationService.getInstance().startAction(c, model);
                    if (WXEnvironment.isApkDebugable()) {
                        WXLogUtils.d(TAG, "genCode "
                                + " input["
                                + "sid:" + model.getSid()
                                + ",appKey:" + model.getAppKey()
                                + ",havanaId:" + model.getHavanaId()
                                + ",deviceId:" + model.getPushDeviceId()
                                + "]"
                                + " output[" + operationResult.toJsonString() + "]"
                        );
                    }

                    fireCallbackEvent(callback, operationResult.getCode().getValue(), operationResult.getCode().getMemo(), operationResult.getResult());
                } else {
                    WXLogUtils.e(TAG, "[genCode] context recycled unexpectedly");
                }
            }
        });
    }

    /**
     * Like auth, an empty authData is only logged and leaves the callback unanswered.
     */
    @Override
    @JSMethod(uiThread = false)
    public void unAuth(@Nullable final String authData, @Nullable final JSCallback callback) {
        if (TextUtils.isEmpty(authData)) {
            WXLogUtils.e(TAG, "[unAuth] authData is empty");
        } else {
            this.executeActionAsync(callback, new InsideOperation() {
                @Override
                public void doAction() throws InsideOperationService.RunInMainThreadException {
                    Context c = getWeakContext();
                    if (c != null) {
                        WXLogUtils.d(TAG, "unAuth");
                        // A LoginOutModel carries the auth data; unlike auth, no push device id is
                        // set on it.
                        LoginOutModel model = prepareCommonArguments(new LoginOutModel());
                        model.setAuthBizData(authData);
                        OperationResult<LogoutCode> operationResult = InsideOperationService.getInstance().startAction(c, model);

                        if (WXEnvironment.isApkDebugable()) {
                            WXLogUtils.d(TAG, "unAuth "
                                    + " input["
                                    + "sid:" + model.getSid()
                                    + ",appKey:" + model.getAppKey()
                                    + ",havanaId:" + model.getHavanaId()
                                    + ",authBizData:" + model.getAuthBizData()
                                    + "]"
                                    + " output[" + operationResult.toJsonString() + "]"
                            );
                        }

                        fireCallbackEvent(callback, operationResult.getCode().getValue(), operationResult.getCode().getMemo(), operationResult.getResult());
                    } else {
                        WXLogUtils.e(TAG, "[unAuth] context recycled unexpectedly");
                    }
                }
            });
        }
    }

    /**
     * An empty dynamicId is only logged; the callback is not invoked.
     */
    @Override
    @JSMethod(uiThread = false)
    public void queryPay(@Nullable final String dynamicId, @Nullable final JSCallback callback) {
        if (TextUtils.isEmpty(dynamicId)) {
            WXLogUtils.e(TAG, "[queryPay] dynamicId is empty");
        } else {
            this.executeActionAsync(callback, new InsideOperation() {
                @Override
                public void doAction() throws InsideOperationService.RunInMainThreadException {
                    Context c = getWeakContext();
                    if (c != null) {
                        WXLogUtils.d(TAG, "query pay");
                        // The dynamic id is sent as the pay code, together with the application
                        // name from EnvironmentUtils.
                        QueryPayModel model = prepareCommonArguments(new QueryPayModel());
                        model.setAppName(EnvironmentUtils.getAppName());
                        model.setPayCode(dynamicId);
                        OperationResult<QueryPayCode> operationResult = InsideOperationService.getInstance().startAction(c, model);
                        if (WXEnvironment.isApkDebugable()) {
                            WXLogUtils.d(TAG, "queryPay "
                                    + " input["
                                    + "sid:" + model.getSid()
                                    + ",appKey:" + model.getAppKey()
                                    + ",havanaId:" + model.getHavanaId()
                                    + ",appName:" + model.getAppName()
                                    + ",payCode:" + model.getPayCode()
                                    + "]"
                                    + " output[" + operationResult.toJsonString() + "]"
                            );
                        }

                        fireCallbackEvent(callback, operationResult.getCode().getValue(), operationResult.getCode().getMemo(), operationResult.getResult());
                    } else {
                        WXLogUtils.e(TAG, "[query pay] context recycled unexpectedly");
                    }
                }
            });
        }
    }

    /**
     * Neither argument is checked, so null dynamicIds or pushContext reach the model unchanged.
     */
    @Override
    @JSMethod(uiThread = false)
    public void handleInsidePush(@Nullable final List<String> dynamicIds, @Nullable final String pushContext, @Nullable final JSCallback callback) {
        this.executeActionAsync(callback, new InsideOperation() {
            @Override
            public void doAction() throws InsideOperationService.RunInMainThreadException {
                Context c = getWeakContext();
                if (c != null) {
                    WXLogUtils.d(TAG, "handleInsidePush");
                    final PushRequestModel model = prepareCommonArguments(new PushRequestModel());
                    model.setDynamicIds(dynamicIds);
                    model.setPushContext(pushContext);
                    // The pay-code page is always reported as visible, whatever the caller's
                    // state.
                    model.setPayCodePageVisible(true);
                    OperationResult<ResultCode> operationResult = InsideOperationService.getInstance().startAction(c, model);
                    if (WXEnvironment.isApkDebugable()) {
                        WXLogUtils.d(TAG, "handleInsidePush "
                                + " input["
                                + "sid:" + model.getSid()
                                + ",appKey:" + model.getAppKey()
                                + ",havanaId:" + model.getHavanaId()
                                + ",pushContext:" + model.getPushContext()
                                + ",dynamicIds:" + model.getDynamicIds()
                                + "]"
                                + " output[" + operationResult.toJsonString() + "]"
                        );
                    }
                    fireCallbackEvent(callback, operationResult.getCode().getValue(), operationResult.getCode().getMemo(), operationResult.getResult());
                } else {
                    WXLogUtils.e(TAG, "[handleInsidePush] context recycled unexpectedly");
                }
            }
        });
    }

    /**
     * Runs directly on the calling thread rather than the executor. The callback is invoked only
     * on failure: empty name, missing context or a registration error.
     */
    @Override
    @JSMethod(uiThread = false)
    public void enablePush(@Nullable final String serviceName, @Nullable final JSCallback callback) {
        if (TextUtils.isEmpty(serviceName)) {
            fireCallbackEvent(callback, "MSG_FAILED", "serviceName is empty", null);
        } else {
            final Context c = getWeakContext();
            if (c != null) {
                // Created lazily and shared with sendACCSRequest, so the data listener and request
                // responses go through one object.
                if (mPushListener == null) {
                    mPushListener = new AlipayInsidePushListener();
                }

                // Each call replaces the emitter. It reads mWXSDKInstance when an event arrives,
                // so events that come after the instance is gone are logged instead of fired.
                mPushListener.setGlobalEventEmitter(new AlipayInsidePushListener.EventEmitter() {
                    @Override
                    public void emit(@NonNull String serviceName, @NonNull Map<String, Object> data) {
                        if (mWXSDKInstance != null) {
                            mWXSDKInstance.fireGlobalEventCallback(serviceName, data);
                        } else {
                            WXLogUtils.e(TAG, "fire global event failed."
                                    + "[serviceName:" + serviceName + "]"
                            );
                        }
                    }
                });

                try {
                    if (WXEnvironment.isApkDebugable()) {
                        WXLogUtils.d(TAG, "enable push. serviceName is " + serviceName);
                    }
                    // A registration failure is logged and reported through the callback.
                    ACCSManager.registerDataListener(c, serviceName, mPushListener);
                    // Recorded only after registration returns normally, so destroy unregisters
                    // only successful names; a repeated name is kept once by the set.
                    mEnabledServiceNames.add(serviceName);
                } catch (Throwable e) {
                    WXLogUtils.e(TAG, "" + e.getMessage());
                    fireCallbackEvent(callback, "MSG_FAILED", "" + e.getMessage(), null);
                }
            } else {
                WXLogUtils.e(TAG, "[enablePush] context recycled unexpectedly");
                fireCallbackEvent(callback, "MSG_FAILED", "context is null", null);
            }
        }
    }

    /**
     * The callback is invoked only for an empty name or a missing context; a successful or failed
     * unregistration does not answer it.
     */
    @Override
    @JSMethod(uiThread = false)
    public void disablePush(@Nullable final String serviceName, @Nullable final JSCallback callback) {
        if (TextUtils.isEmpty(serviceName)) {
            fireCallbackEvent(callback, "MSG_FAILED", "serviceName is empty", null);
        } else {
            final Context c = getWeakContext();
            if (c != null) {
                try {
                    if (WXEnvironment.isApkDebugable()) {
                        WXLogUtils.d(TAG, "disable push. serviceName is " + serviceName);
                    }
                    ACCSManager.unRegisterDataListener(c, serviceName);
                    // If unregistration throws, the name stays in the set, so destroy will attempt
                    // it again.
                    mEnabledServiceNames.remove(serviceName);
                } catch (Throwable e) {
                    WXLogUtils.e(TAG, "" + e.getMessage());
                }
            } else {
                WXLogUtils.e(TAG, "[disablePush] context recycled unexpectedly");
                fireCallbackEvent(callback, "MSG_FAILED", "context is null", null);
            }
        }
    }

    /**
     * Failures are answered at once. A successful send is answered later by the response handler,
     * when ACCS delivers a response carrying this request's dataId.
     */
    @Override
    @JSMethod(uiThread = false)
    public void sendACCSRequest(@Nullable final String params, @Nullable final JSCallback callback) {
        if (TextUtils.isEmpty(params)) {
            fireCallbackEvent(callback, "MSG_FAILED", "params is empty", null);
        } else {
            final Context c = getWeakContext();
            if (c == null) {
                fireCallbackEvent(callback, "MSG_FAILED", "context recycled", null);
            } else {
                // A parse exception leaves jsonObj null, so malformed text and a null parse result
                // both end in "params is not json".
                JSONObject jsonObj = null;
                try {
                    jsonObj = JSON.parseObject(params);
                } catch (Exception e) {
                    WXLogUtils.e(TAG, "" + e.getMessage());
                }
                if (jsonObj == null) {
                    fireCallbackEvent(callback, "MSG_FAILED", "params is not json", null);
                } else {
                    // Missing keys become null fields, and userId falls back as described in
                    // parseToACCSRequest.
                    ACCSManager.AccsRequest request = parseToACCSRequest(jsonObj);

                    if (mPushListener == null) {
                        mPushListener = new AlipayInsidePushListener();
                    }

                    // One push listener is shared by all sendACCSRequest and enablePush calls.
                    // Each call here adds a response handler for its request's dataId that is
                    // bound to this call's callback.
                    mPushListener.setOnResponseListener(request.dataId, new AlipayInsidePushListener.OnResponseListener() {
                        @Override
                        public void onResponse(String serviceId, String dataId, int errorCode, byte[] response,
                                               TaoBaseService.ExtraInfo extraInfo) {
                            if (WXEnvironment.isApkDebugable()) {
                                WXLogUtils.d(TAG, "[sendACCSRequest#onResponse]"
                                        + " dataId:" + dataId
                                        + ",errorCode:" + errorCode
                                        + ",response:" + new String(response)
                                );
                            }
                            // The code joins serviceId, dataId and errorCode, e.g. service "svc",
                            // dataId "d1", error 200 gives code "svc|d1|200" and msg "200"; the
                            // response bytes are decoded with the platform default charset.
                            fireCallbackEvent(callback, serviceId + "|" + dataId + "|" + errorCode, "" + errorCode, new String(response));
                        }
                    });

                    // Sent only after the response handler is installed, so a quick response
                    // already has a handler for its dataId.
                    ACCSManager.sendRequest(c, request);
                }
            }
        }
    }

    /**
     * Shuts down the executor and releases the context and the push listener.
     */
    @Override
    public void destroy() {
        WXLogUtils.d(TAG, "module destroying");
        // After shutdown, executeActionAsync drops new operations without answering their
        // callbacks.
        mExecutorService.shutdown();
        // The ACCS registrations made in enablePush are removed, then both references are dropped.
        final Context c = getWeakContext();
        // Iterating a synchronized set requires holding its lock, otherwise a concurrent
        // enablePush or disablePush could change it mid-loop.
        synchronized (mEnabledServiceNames) {
            for (String name : mEnabledServiceNames) {
                try {
                    // With a recycled context the names are cleared without unregistering them
                    // from ACCS.
                    if (c != null) {
                        ACCSManager.unRegisterDataListener(c, name);
                    }
                } catch (Throwable e) {
                    WXLogUtils.e(TAG, "" + e.getMessage());
                }
            }
            mEnabledServiceNames.clear();
        }
        // Clearing the cached reference means a later getWeakContext reads mWXSDKInstance again.
        mWeakContext = null;
        mPushListener = null;
    }

    /**
     * parses to {@link ACCSManager.AccsRequest} from {@link JSONObject}
     *
     * @param jsonObj jsonObj which needs to parse
     */
    @NonNull
    private static ACCSManager.AccsRequest parseToACCSRequest(@NonNull JSONObject jsonObj) {
        // Builds the request from optional JSON keys; every missing text key becomes null rather
        // than an error.
        String userId;
        // A missing userId falls back to the Havana id. This field and the other text fields are
        // read as strings, so non-string JSON values are converted to their text form.
        if (jsonObj.get("userId") == null) {
            userId = EnvironmentUtils.getHavanaId();
        } else {
            userId = jsonObj.getString("userId");
        }
        String serviceId = jsonObj.getString("serviceId");
        String dataStr = jsonObj.getString("data");
        String dataId = jsonObj.getString("dataId");
        String target = jsonObj.getString("target");
        String targetServiceName = jsonObj.getString("targetServiceName");
        String host = jsonObj.getString("host");
        URL hostObj = null;
        // An empty host is skipped, and a malformed URL is silently dropped, so both cases send a
        // null host.
        if (!TextUtils.isEmpty(host)) {
            try {
                hostObj = new URL(host);
            } catch (MalformedURLException ignore) {
            }
        }
        String businessId = jsonObj.getString("businessId");
        String tag = jsonObj.getString("tag");
        // The timeout defaults to 2000, which is kept when the key is missing or its value cannot
        // be converted.
        int timeout = 2000;
        try {
            timeout = WXUtils.getInteger(jsonObj.get("timeout"), 2000);
        } catch (Exception ignore) {
        }
        // Defaults to false under the same rules as timeout.
        boolean isUnitBusiness = false;
        try {
            isUnitBusiness = WXUtils.getBoolean(jsonObj.get("isUnitBusiness"), false);
        } catch (Exception ignore) {
        }

        // An empty or missing data string is sent as a null payload; otherwise it is encoded with
        // the platform default charset.
        ACCSManager.AccsRequest request = new ACCSManager.AccsRequest(
                userId,
                serviceId,
                TextUtils.isEmpty(dataStr) ? null : dataStr.getBytes(),
                dataId,
                target,
                hostObj == null ? null : hostObj,
                businessId);
        // Fields not in the constructor are set afterwards, and null values are passed on
        // unchanged.
        request.setTargetServiceName(targetServiceName);
        request.setTag(tag);
        request.setTimeOut(timeout);
        request.setIsUnitBusiness(isUnitBusiness);
        return request;
    }

    /**
     * prepares for basic info for {@link BaseModel}
     *
     * @param t basic info for {@link BaseModel}
     */
    @NonNull
    private static <T extends BaseModel> T prepareCommonArguments(@NonNull T t) {
        // Every model gets the same three identity fields, read from EnvironmentUtils at call
        // time, so a changed session is picked up by the next request.
        t.setAppKey(EnvironmentUtils.getAppKey());
        t.setHavanaId(EnvironmentUtils.getHavanaId());
        t.setSid(EnvironmentUtils.getSID());
        // The same instance is returned with its concrete type, so callers keep the subclass
        // setters without casting.
        return t;
    }

    /**
     * fires result callback with code,msg,result
     *
     * @param callback callback
     * @param code     result code
     * @param msg      result msg
     * @param result   result
     */
    private static void fireCallbackEvent(@Nullable JSCallback callback, @NonNull String code, @NonNull String msg, @Nullable String result) {
        // A null callback is only logged, so the result is lost and no exception is raised.
        if (callback == null) {
            WXLogUtils.e(TAG, "callback is null");
        } else {
            // JS always receives the keys code, msg and result; result may be null, as in every
            // MSG_FAILED case.
            Map<String, Object> map = new HashMap<>();
            map.put("code", code);
            map.put("msg", msg);
            map.put("result", result);
            callback.invoke(map);
        }
    }

    /**
     * get the context of the weex instance, we use {@link WeakReference} to hold it.
     *
     * @see WXSDKEngine.DestroyableModule
     */
    @Nullable
    private Context getWeakContext() {
        // if no context is held yet, take the weex instance context
        if (mWeakContext == null) {
            // With no cached reference and no instance, there is no context to return.
            if (mWXSDKInstance == null) {
                // weex instance maybe destroyed or page finished
                return null;
            }
            // The first instance context is cached; later calls return it even if mWXSDKInstance
            // changes.
            mWeakContext = new WeakReference<>(mWXSDKInstance.getContext());
        }
        // Null once the context has been garbage collected; callers treat that as a recycled page.
        return mWeakContext.get();
    }

    /**
     * execute operation asynchronously
     *
     * @param callback  answered with MSG_FAILED when the operation throws
     * @param operation operation
     */
    private void executeActionAsync(@Nullable final JSCallback callback, @NonNull final InsideOperation operation) {
        // If the executor is shut down the operation is dropped and its callback is never invoked.
        if (!this.mExecutorService.isShutdown()) {
            // Tasks are queued in order on the single worker thread, so operations never overlap.
            this.mExecutorService.execute(WXThread.secure(new Runnable() {
                @Override
                public void run() {
                    try {
                        // make sure IEnvProvider has been registered
                        registerEnvProviderIfNeeded();
                        // execute the special operation
                        operation.doAction();
                    } catch (Throwable e) {
                        // A failure is logged and reported through the operation's callback.
                        WXLogUtils.e(TAG, "" + e.getMessage());
                        // The message is prefixed with an empty string so a null message becomes
                        // the text "null" instead of failing.
                        fireCallbackEvent(callback, "MSG_FAILED", "" + e.getMessage(), null);
                    }
                }
            }));
        }
    }

    /**
     * Register {@link IEnvProvider} if it has not been registered yet.
     *
     * @throws InsideOperationService.RunInMainThreadException
     */
    private void registerEnvProviderIfNeeded() throws InsideOperationService.RunInMainThreadException {
        // The flag is static, so one successful registration serves every module instance in the
        // process.
        if (!hasRegisterEnvProvider) {
            // The provider reads the session id from EnvironmentUtils on each call, and its mtop
            // method performs a synchronous request through MtopHandler.
            InsideOperationService.getInstance().registerEnvProvider(null, new IEnvProvider() {
                @Override
                public String getSessionId() {
                    return EnvironmentUtils.getSID();
                }

                @Override
                public org.json.JSONObject mtop(String apiName, String version, boolean encode,
                                                boolean useWua, String params, String ttid,
                                                String type, String eagleeyex, boolean usePost) {
                    return MtopHandler.create(apiName, version, encode,
                            useWua, params, ttid, type, eagleeyex, usePost).syncRequest();
                }
            });
            // Set only after registerEnvProvider returns normally; a throw leaves it false so
            // registration is tried again later.
            hasRegisterEnvProvider = true;
        }
    }

    /**
     * Interface for inside operation.
     */
    interface InsideOperation {
        /**
         * Called on the executor's worker thread; any throwable it raises is reported to the JS
         * callback as MSG_FAILED.
         */
        void doAction() throws InsideOperationService.RunInMainThreadException;
    }

}
