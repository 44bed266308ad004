/*
 * Wraps a JSAPI's native callback. When a result arrives, it is passed through a fresh
 * InterceptorRunner, and the possibly replaced result goes to the original callback, either at
 * once or after the delay the runner asks for. After that, what was seen is reported to the
 * RVTools manager. The start mode, page, app id and start times are captured when the wrapper is
 * built. In offline mode a performance model is recorded with the monitor and no server messages
 * are sent. Otherwise a user log message, a worker error message or a full JSAPI call message may
 * be dispatched, depending on the runner's flags and the security checks.
 */
package com.alibaba.ariver.tools.core.jsapiintercept;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.biz.fetchjserror.RVToolsJsErrorInterceptor;
import com.alibaba.ariver.tools.biz.userlog.RVToolsUserLogInterceptor;
import com.alibaba.ariver.tools.core.DelayedTaskScheduler;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tools.core.RVToolsStartMode;
import com.alibaba.ariver.tools.core.jsapimonitor.JsApiPerformanceModel;
import com.alibaba.ariver.tools.core.jsapimonitor.RVToolsJsApiMonitor;
import com.alibaba.ariver.tools.message.MessageType;
import com.alibaba.ariver.tools.message.OperationMessage;
import com.alibaba.ariver.tools.utils.AppUrlParser;
import com.alibaba.fastjson.JSONObject;

import tb.ComponentRegistry;

@Keep
class SendToNativeCallbackWrapper implements SendToNativeCallback {

    private static final String LOG_TAG = "RVTools_CallbackWrapper";
    private SendToNativeCallback mDelegateCallback;
    private NativeCallContext mNativeCallContext;
    /**
     * Monotonic clock used to compute costTime; mStartCallTimestamp is the wall-clock time sent in
     * reports.
     */
    private long mStartCallTime;
    /**
     * Written and then read for the report inside one synchronized block in onCallback.
     */
    private long mCallbackTime;
    private long mStartCallTimestamp;

    private boolean mIsOfflineMode;
    private String mPagePath;
    private String mAppId;

    static {
        // class-load registration
        ComponentRegistry.register(-687337809);
        ComponentRegistry.register(1188394956);
    }

    SendToNativeCallbackWrapper(NativeCallContext context, SendToNativeCallback delegate) {
        this.mNativeCallContext = context;
        this.mDelegateCallback = delegate;
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        // Captured once, so a later change of start mode does not affect this call.
        this.mIsOfflineMode = rvToolsManager.getStartMode() == RVToolsStartMode.OFFLINE;
        // Page and app id from call start feed the offline performance model. The online report
        // instead reads the current page at report time.
        this.mPagePath = rvToolsManager.getCurrentPageUrl();
        this.mAppId = rvToolsManager.getCurrentAppId();
        mStartCallTimestamp = System.currentTimeMillis();
        this.mStartCallTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onCallback(JSONObject result, boolean keep) {
        // Taken before the interceptors and any delay, so costTime leaves both out. For example, a
        // start at 1000 ms, a callback at 1250 ms and a 3000 ms delay still give costTime 250.
        final long callbackTime = SystemClock.elapsedRealtime();
        InterceptorRunner interceptorRunner = InterceptorRunner.create();
        final JSONObject interceptedResult = interceptorRunner.runInterceptors(mNativeCallContext, result);

        // The delegate runs first and the report follows, in both branches; only the moment
        // differs.
        if (interceptorRunner.needCallbackDelay()){
            proceedJsApiCallbackDelay(new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(LOG_TAG, "start execute delay for jsapi: " + mNativeCallContext.getName());
                    proceedJsApiCallback(mNativeCallContext, interceptedResult, keep);
                    // With keep set, the callback can fire several times. Writing and reading
                    // mCallbackTime in one locked block makes each report use its own callback
                    // time.
                    synchronized (SendToNativeCallbackWrapper.this) {
                        mCallbackTime = callbackTime;
                        notifyServerJsApiCallIfNeeded(mNativeCallContext, interceptedResult, interceptorRunner);
                    }
                }
            }, interceptorRunner.getCallbackDelayTimeInMills());
        }else {
            proceedJsApiCallback(mNativeCallContext, interceptedResult, keep);
            synchronized (this) {
                mCallbackTime = callbackTime;
                notifyServerJsApiCallIfNeeded(mNativeCallContext, interceptedResult, interceptorRunner);
            }
        }
    }

    /**
     * The delayed task goes back to the same kind of thread the callback arrived on: main to main,
     * any other to a worker.
     */
    private void proceedJsApiCallbackDelay(final Runnable runnable, long delayTimeInMills) {
        if (ExecutorUtils.isMainThread()) {
            DelayedTaskScheduler.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(LOG_TAG, "enable weak net test for on main thread");
                    runnable.run();
                }
            }, delayTimeInMills);
        } else {
            DelayedTaskScheduler.getInstance().postToWorkerThread(new Runnable() {
                @Override
                public void run() {
                    RVLogger.d(LOG_TAG, "enable weak net test for on worker thread");
                    runnable.run();
                }
            }, delayTimeInMills);
        }
    }

    private void notifyServerJsApiCallIfNeeded(NativeCallContext nativeCallContext, JSONObject jsapiResult, InterceptorRunner interceptorRunner) {
        // Offline mode sends nothing to the server; that mode only records performance models.
        if (mIsOfflineMode){
            return;
        }
        // A user log message is sent in addition to whatever follows. A JS error ends the method,
        // so that call gets no JSAPI_CALL message.
        if (interceptorRunner.containsUserLog()){
            notifyServerUserLogIfNeeded(nativeCallContext);
        }
        if (interceptorRunner.containsJsError()){
            notifyServerWorkerError(nativeCallContext);
            return;
        }
        if (!RVToolsJsApiSecurityManager.getInstance().canNotifyIde(nativeCallContext)) {
            return;
        }
        String jsApiName = nativeCallContext.getName();
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        String currentPageUrl = rvToolsManager.getCurrentPageUrl();
        // Both the call params and the result are filtered. Only httpRequest and request calls are
        // actually changed.
        JSONObject filteredCallParams = RVToolsJsApiSecurityManager.getInstance().removePrivateHeadersIfNeeded(jsApiName, nativeCallContext.getParams());
        JSONObject filteredCallResult = RVToolsJsApiSecurityManager.getInstance().removePrivateHeadersIfNeeded(jsApiName, jsapiResult);
        JSONObject content = new JSONObject();
        content.put("pageUrl", currentPageUrl);
        content.put("jsApiName", jsApiName);
        content.put("callParams", filteredCallParams);
        content.put("callResult", filteredCallResult);
        content.put("callMode", nativeCallContext.getCallMode());
        // Elapsed time from wrapper creation to callback arrival, in milliseconds.
        content.put("costTime", mCallbackTime - mStartCallTime);
        content.put("startCallTimestamp", mStartCallTimestamp);
        if (interceptorRunner.needMockResult()){
            content.put("hitJsApiMock", true);
        }
        if (interceptorRunner.needCallbackDelay()){
            content.put("isDelayExecute", true);
        }
        OperationMessage jsApiCallMessage = OperationMessage.create(MessageType.JSAPI_CALL, content);
        rvToolsManager.dispatchOperationMessage(jsApiCallMessage);
    }

    private void proceedJsApiCallback(NativeCallContext nativeCallContext, JSONObject jsapiResult, boolean keep){
        // The model is built before the delegate runs, so it sees the same result the page
        // receives.
        createPerformanceModelIfNeeded(nativeCallContext, jsapiResult);
        mDelegateCallback.onCallback(jsapiResult, keep);
    }

    private void createPerformanceModelIfNeeded(NativeCallContext nativeCallContext, JSONObject jsapiResult) {
        // Only offline mode builds models, and only for user JSAPIs. Its callbackTime is the wall
        // clock at delivery, so unlike costTime it includes any delay.
        if (!mIsOfflineMode) {
            return;
        }
        if (!RVToolsJsApiSecurityManager.getInstance().isUserJsApiCall(nativeCallContext)) {
            return;
        }
        JsApiPerformanceModel jsApiPerformanceModel = new JsApiPerformanceModel.Builder().appId(mAppId).callId(nativeCallContext.getId()).jsApiName(nativeCallContext.getName()).page(mPagePath).startCallTime(mStartCallTimestamp).callMode(nativeCallContext.getCallMode()).callbackTime(System.currentTimeMillis()).callParam(nativeCallContext.getParams()).callResult(jsapiResult).build();
        RVToolsJsApiMonitor.getInstance().monitorJsApiPerformance(mPagePath, jsApiPerformanceModel);
        RVLogger.d(LOG_TAG, jsApiPerformanceModel.toString());
    }

    private void notifyServerWorkerError(NativeCallContext nativeCallContext) {
        JSONObject workerErrorInfo = RVToolsJsErrorInterceptor.formatJsError(nativeCallContext);
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        String page = "";
        // Prefers the page the call came from, and falls back to the manager's current page when
        // that gives no URL.
        if (nativeCallContext.getNode() instanceof Page){
            page = AppUrlParser.getPageUrl((Page) nativeCallContext.getNode());
        }
        if (TextUtils.isEmpty(page)){
            page = AppUrlParser.getPageUrl(rvToolsManager.getCurrentPage());
        }
        JSONObject content = new JSONObject();
        content.put("page", page);
        content.put("jsErrorDetail", workerErrorInfo);
        OperationMessage jsErrorMessage = OperationMessage.create(MessageType.WORKER_ERROR, content);
        RVLogger.d(LOG_TAG, "js error info: " + jsErrorMessage.toJsonString());
        rvToolsManager.dispatchOperationMessage(jsErrorMessage);
    }


    private void notifyServerUserLogIfNeeded(NativeCallContext nativeCallContext) {
        JSONObject userLogInfo = RVToolsUserLogInterceptor.formatUserLog(nativeCallContext);
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        String page = "";
        if (nativeCallContext.getNode() instanceof Page){
            page = AppUrlParser.getPageUrl((Page) nativeCallContext.getNode());
        }
        if (TextUtils.isEmpty(page)){
            page = AppUrlParser.getPageUrl(rvToolsManager.getCurrentPage());
        }

        // The formatted log is copied before timestamp and page are added, so the interceptor's
        // object is left unchanged.
        JSONObject content = (JSONObject) userLogInfo.clone();
        content.put("timestamp", System.currentTimeMillis());
        content.put("page", page);
        OperationMessage userLogMsg = OperationMessage.create(MessageType.USER_LOG, content);
        RVLogger.d(LOG_TAG, "user-log-info: " + userLogMsg.toJsonString());
        rvToolsManager.dispatchOperationMessage(userLogMsg);
    }
}
