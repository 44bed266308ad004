/*
 * Handles one device shake on a home page: it shows an in-progress tip, vibrates, checks the
 * network, reports analytics, then runs the configured homepage policy to find a page to show in a
 * tip view. processShakeEvent resets the shared mProcessCompleted flag and dispatches on the
 * policy type. The policy can give a direct result, run a pre-shake request, send a plain
 * recommendation request, or collect data through NFIService, which feeds one recommendation
 * request per callback. Request and collection callbacks reach the view only by posting through
 * mHandler, where callbackOnMainThread lets the first posted result set mProcessCompleted, stop
 * collection and update the tip, so later results are dropped. The tip view is resolved lazily
 * from a ViewStub, and destroy() cancels pending posts and marks the process complete.
 */
package com.taobao.android.shake.api.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;

import com.taobao.android.nav.Nav;
import com.taobao.android.shake.api.HomepageConfig;
import com.taobao.android.shake.api.ShakeHomePageService;
import com.taobao.android.shake.api.bean.ShakeException;
import com.taobao.android.shake.api.bean.ShakeHomepagePreShakeRequest;
import com.taobao.android.shake.api.bean.ShakeHomepageRcmdRequest;
import com.taobao.android.shake.ui.ShakeHomePageTipViewDelegate;
import com.taobao.android.shake.util.ShakeExtUT;
import com.taobao.android.shake.util.ShakeLogger;
import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tao.util.NetWorkUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class ShakeEventProcessor {

    /**
     * Source for the tip view when none was set through setProcessData; cleared by destroy().
     */
    private ViewStub mViewStub;
    private ShakeHomePageTipViewDelegate mShakeHomePageTipView;
    /**
     * Static, so a later processor whose stub is already inflated can still find the view; held
     * weakly, so a closed screen's view and its activity can still be collected.
     */
    private static WeakReference<ShakeHomePageTipViewDelegate> sViewStubInflatedView;

    /**
     * Read from request and collection callbacks and written by processShakeEvent, the posted
     * result runnable and destroy(), so it is volatile for visibility across threads. True means a
     * result has been shown or the processor is destroyed, and each later result is then ignored.
     */
    private volatile boolean mProcessCompleted = false;
    /**
     * Bound to the main looper so posted results run where views may be touched; set to null by
     * destroy(), after which callbackOnMainThread drops results.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Injects the tip view directly; once set, the stub is never inflated.
     */
    public void setProcessData(ShakeHomePageTipViewDelegate shakeHomePageTipView) {
        mShakeHomePageTipView = shakeHomePageTipView;
    }

    public void setViewStub(ViewStub viewStub) {
        mViewStub = viewStub;
    }

    /**
     * Resolves mShakeHomePageTipView only while it is still null and a stub exists. A stub with no
     * parent has already been inflated, since inflating replaces the stub in its parent, so the
     * view comes from the static weak reference and may be null if it was collected. Otherwise the
     * stub is inflated and the result is kept only when it implements the delegate type; inflation
     * errors are logged and leave the view null, so callers must check it.
     */
    private void geShakeHomePageTipViewFromStub() {
        if (mShakeHomePageTipView != null || mViewStub == null) {
            return;
        }
        if(mViewStub.getParent() == null) {
            //already inflated
            mShakeHomePageTipView = sViewStubInflatedView != null ? sViewStubInflatedView.get() : null;
        } else {
            try {
                View view = mViewStub.inflate();
                if (view instanceof ShakeHomePageTipViewDelegate) {
                    mShakeHomePageTipView = (ShakeHomePageTipViewDelegate) view;
                    sViewStubInflatedView = new WeakReference<ShakeHomePageTipViewDelegate>(mShakeHomePageTipView);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ShakeLogger.logE("view stub inflate error, e=" + e.getMessage());
            }
        }
    }

    /**
     * Entry point for one shake. The in-progress tip and the network error are drawn directly
     * rather than through callbackOnMainThread, so they need the main thread and are not gated by
     * mProcessCompleted.
     */
    public void processShakeEvent() {
        HomepageConfig homepageConfig = ShakeHomePageService.getInstance().getHomepageConfig();
        if (homepageConfig != null) {
            homepageConfig.getHomepageBarConfig();
            homepageConfig.getBeaconConfig();
            homepageConfig.getSevenDayConfig();
            homepageConfig.getHomepagePolicy();
        }

        // Goes to updateHomepageTipView with a show time of 0; off the main thread it only logs
        // and nothing is shown.
        showTip("摇一摇正在识别...");  //show tip

        // A 500 ms vibration, skipped when the service is unavailable.
        Vibrator vibrator = (Vibrator) Globals.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrator != null) {
            vibrator.vibrate(500);
        }

        // Without a network an error event is reported and the network tip is shown for 2.0; the
        // method returns before resetting mProcessCompleted or starting any request.
        if (!NetWorkUtils.isNetworkAvailable(Globals.getApplication())) {
            Map<String, String> unWifiParams = new HashMap<String, String>();
            unWifiParams.put("event", "ShakeTriggerError");
            unWifiParams.put("error_type", "network unavailable");
            ShakeExtUT.commitError("Homepage", "TBShakeError", unWifiParams);
            showNetworkError();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("event", "ShakeTrigger");
        // Every config value is read inside one try, so a failure such as a null mPolicy stops
        // filling params at that key while the keys already put are still reported.
        if (homepageConfig != null) {
            try {
                params.put("policyType", String.valueOf(homepageConfig.mPolicy.mType));
                params.put("collectType", String.valueOf(homepageConfig.mPolicy.mCollectionType));
                params.put("collectTimes", String.valueOf(NFIPolicy.totalTimes(homepageConfig.mPolicy.mTimes)));
                params.put("directUrl", homepageConfig.mPolicy.mUrl != null ? homepageConfig.mPolicy.mUrl : "null");
                params.put("directTitle", homepageConfig.mPolicy.mTitle != null ? homepageConfig.mPolicy.mTitle : "null");
                params.put("shakeRequestTimeout", String.valueOf(homepageConfig.mShakeRequestTimeout));
                params.put("shakeRequestRetryCount", String.valueOf(homepageConfig.mShakeRequestRetryThreshold));
                params.put("tipBarShowTime", String.valueOf(homepageConfig.mHomepageBarShowTime));
                params.put("beaconUUIDs", TextUtils.join(",", homepageConfig.mBeaconUUIDs));
                params.put("beaconScanInterval", String.valueOf(homepageConfig.mBeaconScanInterval));
                params.put("beaconRssiThreshold", String.valueOf(homepageConfig.mBeaconRssiThreshold));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ShakeExtUT.commit("Homepage", "TBShake", params);
        // Reset right before dispatch so the results of this shake can update the UI even after an
        // earlier shake set the flag.
        mProcessCompleted = false;
        // A null config or policy runs no policy, leaving the in-progress tip as the last UI
        // state.
        processHomepagePolicy(homepageConfig != null ? homepageConfig.mPolicy : null);
    }

    /**
     * Asks the server whether to send the user straight to a page before collecting data. Each
     * path that does not end in a usable direct result falls back to policy2 with the same policy,
     * as long as no result has been shown yet.
     */
    private void preShakeRequest(final NFIPolicy policy) {
        ShakeHomepagePreShakeRequest request = new ShakeHomepagePreShakeRequest();
        request.voiceFingerprint = "acrcloud";
        request.sessionId = ShakeHomePageService.getInstance().getSessionId();
        RemoteBusiness shakePreRequest = RemoteBusiness.build(request).addListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // A failure is reported only when a response exists, but the fallback runs either
                // way.
                if (!mProcessCompleted) {
                    if(mtopResponse != null) {
                        onPreShakeFailed(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                    }
                    policy2(policy);
                }
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    if (!mProcessCompleted) {
                        if (mtopResponse != null
                                && mtopResponse.getDataJsonObject() != null) {
                            JSONObject data = mtopResponse.getDataJsonObject();
                            // getBoolean and getString throw JSONException when a key is missing
                            // or mistyped; that is caught below, reported with code "-1", and also
                            // falls back to policy2.
                            if (data != null && data.getBoolean("direct")) {
                                String title = data.getString("title");
                                String url = data.getString("url");
                                // Both title and url must be non-empty; otherwise the response
                                // counts as a pass and collection proceeds.
                                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
                                    onPreRequestSuccess(url, title);
                                    return;
                                }
                            }
                            onPreShakePass();
                            policy2(policy);
                        } else {
                            policy2(policy);
                        }
                    }
                } catch (Throwable e) {
                    onPreShakeFailed("-1", e.getMessage());
                    policy2(policy);
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                if (!mProcessCompleted) {
                    if(mtopResponse != null) {
                        onPreShakeFailed(mtopResponse.getRetCode(), mtopResponse.getRetMsg());
                    }
                    policy2(policy);
                }
            }
        });
        // One retry and a 2000 ms connection timeout; the start event below is reported after
        // startRequest returns.
        shakePreRequest.retryTime(1);
        shakePreRequest.setBizId(53);
        shakePreRequest.setConnectionTimeoutMilliSecond(2000);
        shakePreRequest.startRequest();

        Map<String, String> params = new HashMap<String, String>();
        params.put("event", "PreShakeRequestStart");
        ShakeExtUT.commit("Homepage", "TBShake", params);
    }

    /**
     * Shows a pre-shake direct hit: the url is passed as the auto-navigation url with no click
     * url, and the tip names the found title. The show time is the config's bar time, or 2.0 when
     * the config is missing.
     */
    private void onPreRequestSuccess(String url, String title) {
        String log = "preshake MTOP on success, title=" + title + ", url=" + url;
        Map<String, String> params = new HashMap<String, String>();
        params.put("event", "PreShakeRequestResult");
        params.put("code", "0");
        params.put("msg", "success");
        params.put("url", url);
        params.put("title", title);
        ShakeExtUT.commit("Homepage", "TBShake", params);
        HomepageConfig mHomepageConfig = ShakeHomePageService.getInstance().getHomepageConfig();
        if (mHomepageConfig == null) {
            ShakeLogger.logE("ShakeHomePageService.onRequestFailed : mHomepageConfig is null");
            callbackOnMainThread(url, null, "摇一摇找到：" + title, 2.0, false);
        } else {
            callbackOnMainThread(url, null, "摇一摇找到：" + title, mHomepageConfig.mHomepageBarShowTime, false);
        }
    }

    /**
     * Reports a failed pre-shake; code and msg come straight from the response or the caught
     * exception and may be null.
     */
    private void onPreShakeFailed(String code, String msg) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("event", "PreShakeRequestResult");
        params.put("code", code);
        params.put("msg", msg);
        ShakeExtUT.commit("Homepage", "TBShake", params);
    }

    /**
     * Reports that the pre-shake gave no direct result, just before policy2 starts.
     */
    private void onPreShakePass() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("event", "PreShakeRequestResult");
        params.put("code", "0");
        params.put("msg", "pass");
        ShakeExtUT.commit("Homepage", "TBShake", params);
    }

    /**
     * Dispatches on the policy type: 1 shows the policy's own title and url, 2 runs the pre-shake
     * request before collection, 3 sends a single request without collected data, and 4 or any
     * other value starts collection through policy2. A null policy does nothing.
     */
    private void processHomepagePolicy(NFIPolicy policy) {
        if (policy != null) {
            switch (policy.mType) {
                case 1:
                    policy1(policy);
                    break;
                case 2:
                    preShakeRequest(policy);
                    break;
                case 3:
                    policy3();
                    break;
                case 4:
                    policy2(policy);
                    break;
                default:
                    policy2(policy);
                    break;
            }
        }
    }

    /**
     * Uses the configured title and url as the result with no request; the "Location" type selects
     * the PolicyResult event, so the start time 0 is never turned into a cost.
     */
    private void policy1(final NFIPolicy policy) {
        onRequestSuccess(policy.mTitle, policy.mUrl, "Location", 0);
    }

    /**
     * Starts collection with the policy's collection type and times. Each callback that arrives
     * before a result is shown sends its own recommendation request, with sequence nRequest plus
     * one, so a callback with nRequest 0 sends sequence 1. The exception from collection travels
     * with that request and selects the settings tip if the request fails.
     */
    private void policy2(final NFIPolicy policy) {
        NFIService.getInstance().startService(policy.mCollectionType, policy.mTimes, new NFIService.NfiDataHandler() {
            @Override
            public void onNFIDataCallback(CachePool.CachedData cachedData, int nRequest, ShakeException exception) {
                if (!mProcessCompleted) {
                    requestAsync(cachedData, nRequest+1, exception);
                }
            }
        });
    }

    /**
     * Sends one request with sequence 1 and no collected data, so every location field in it is
     * null.
     */
    private void policy3() {
        requestAsync(null, 1, null);
    }

    /**
     * Runs each request on a new thread, so building and starting it does not block the caller.
     * Any throwable is only logged, so no failure tip is shown for that request and the
     * in-progress tip remains unless another request produces a result.
     */
    private void requestAsync(final CachePool.CachedData cachedData, final int sequence, final ShakeException exception) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    ShakeHomepageRcmdRequest shakeHomepageRcmdRequest = buildShakeHomepageRcmdRequest(cachedData, sequence);
                    startRequest(shakeHomepageRcmdRequest, exception);
                } catch (Throwable e) {
                    ShakeLogger.logE("ShakeHomePageService.request : An error happened when request!");
                }
            }
        }.start();
    }

    /**
     * Copies the collected fields into a new request; with null cachedData every field except
     * sessionId and sequence stays null. The sonic wave token goes to sonicwaveCode and gps to
     * location.
     */
    private ShakeHomepageRcmdRequest buildShakeHomepageRcmdRequest(CachePool.CachedData cachedData, int sequence) {
        String gps = null, areaCode = null, wifi = null, ibeacon = null, wifiMacAddr = null, tmSonicWaveToken = null;
        if (cachedData != null) {
            gps = cachedData.gps;
            areaCode = cachedData.areaCode;
            wifi = cachedData.wifi;
            ibeacon = cachedData.ibeacon;
            wifiMacAddr = cachedData.wifiMacAddr;
            tmSonicWaveToken = cachedData.tmSonicWaveToken;
        }
        ShakeHomepageRcmdRequest shakeHomepageRcmdRequest = new ShakeHomepageRcmdRequest();
        shakeHomepageRcmdRequest.sessionId = ShakeHomePageService.getInstance().getSessionId();
        shakeHomepageRcmdRequest.sonicwaveCode = tmSonicWaveToken;
        shakeHomepageRcmdRequest.location = gps;
        shakeHomepageRcmdRequest.areaCode = areaCode;
        shakeHomepageRcmdRequest.wifiList = wifi;
        shakeHomepageRcmdRequest.beaconList = ibeacon;
        shakeHomepageRcmdRequest.wifiMacAddr = wifiMacAddr;
        shakeHomepageRcmdRequest.sequence = sequence;
        return shakeHomepageRcmdRequest;
    }

    /**
     * Sends the recommendation request and turns each outcome into onRequestSuccess or
     * onRequestFailed, passing the time taken just before the request was built.
     */
    private void startRequest(ShakeHomepageRcmdRequest shakeHomepageRcmdRequest, final ShakeException exception) {
        final long requestStartTime = SystemClock.elapsedRealtime();
        RemoteBusiness shakeHomepageRcmdRequest1 = RemoteBusiness.build(shakeHomepageRcmdRequest).registeListener((MtopListener) new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                ShakeLogger.logE("ShakeHomePageService.onRequestHomepageDataFailedByNetwork");
                // The error callbacks do not check mProcessCompleted themselves;
                // callbackOnMainThread still drops the tip once a result is shown, but the failure
                // event is reported anyway.
                Pair<String, String> errorCodeMsg = getErrorCodeMsg(mtopResponse, "-1", "system error");
                onRequestFailed(exception, errorCodeMsg.first, errorCodeMsg.second, requestStartTime);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                try {
                    // Failure reasons are told apart: missing data gives "response empty", data
                    // without a non-empty title and url gives "url empty", and a JSON read error
                    // gives "response parse error", all with code "-1".
                    if (!mProcessCompleted) {
                        if (mtopResponse != null
                                && mtopResponse.getDataJsonObject() != null) {
                            JSONObject data = mtopResponse.getDataJsonObject();
                            if (data != null) {
                                ShakeLogger.logE(data.toString());
                                String response = "shake MTOP response=" + data.toString();
                                String title = data.getString("title");
                                String url = data.getString("url");
                                if (!TextUtils.isEmpty(title) &&
                                        !TextUtils.isEmpty(url)) {
                                    onRequestSuccess(title, url, "Shake", requestStartTime);
                                    return;
                                }
                            }
                            onRequestFailed(exception, "-1", "url empty", requestStartTime);
                        } else {
                            onRequestFailed(exception, "-1", "response empty", requestStartTime);
                        }
                    }
                } catch (Throwable throwable) {
                    ShakeLogger.logE("ShakeHomePageService.onRequestHomepageDataSuccess : An error happned onRequestHomepageDataSuccess");
                    onRequestFailed(exception, "-1", "response parse error", requestStartTime);
                }
            }


            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                ShakeLogger.logE("ShakeHomePageService.onRequestHomepageDataFailedByNetwork");
                Pair<String, String> errorCodeMsg = getErrorCodeMsg(mtopResponse, "-1", "error");
                onRequestFailed(exception, errorCodeMsg.first, errorCodeMsg.second, requestStartTime);
            }
        });
        shakeHomepageRcmdRequest1.setBizId(53);
        // Defaults are 5000 ms and one retry. With a config, mShakeRequestTimeout is in seconds,
        // so a value of 3 sets 3000 ms for both the connection and socket timeouts, and
        // mShakeRequestRetryThreshold replaces the retry count.
        int timeout = 5000;
        int retry = 1;
        if (null != ShakeHomePageService.getInstance().getHomepageConfig()) {
            timeout = ShakeHomePageService.getInstance().getHomepageConfig().mShakeRequestTimeout * 1000;
            retry = ShakeHomePageService.getInstance().getHomepageConfig().mShakeRequestRetryThreshold;
        }
        shakeHomepageRcmdRequest1.setConnectionTimeoutMilliSecond(timeout);
        shakeHomepageRcmdRequest1.setSocketTimeoutMilliSecond(timeout);
        shakeHomepageRcmdRequest1.retryTime(retry);
        shakeHomepageRcmdRequest1.startRequest();

        Map<String, String> params = new HashMap<String, String>();
        params.put("event", "ShakeRequestStart");
        ShakeExtUT.commit("Homepage", "TBShake", params);
    }

    /**
     * Builds the failure tip. A non-null exception from data collection selects a fixed settings
     * tip with a help page as click target; otherwise the day's no-result tip and url from the
     * config are used. With no config the method returns before reporting or showing anything. The
     * tip is posted with a 5.0 show time, a click url and no auto-navigation url, and any
     * throwable is printed and swallowed.
     */
    private void onRequestFailed(ShakeException exception, String errorCode, String errorMsg, final long requestStartTime) {
        try {
            final String tip;
            final String clickUrl;
            if (exception != null) {
                tip = "请检查您的设置，点击可查看如何设置";
                clickUrl = "http://help.example/hd/settings.html";
            } else {
                HomepageConfig mHomepageConfig = ShakeHomePageService.getInstance().getHomepageConfig();
                if (mHomepageConfig == null) {
                    ShakeLogger.logE("ShakeHomePageService.onRequestFailed : mHomepageConfig is null");
                    return;
                }
                tip = mHomepageConfig.getTodayNoResultData().tip;
                clickUrl = mHomepageConfig.getTodayNoResultData().url;
            }

            Map<String, String> params = new HashMap<String, String>();
            params.put("event", "ShakeRequestResult");
            params.put("code", errorCode);
            params.put("msg", errorMsg);
            // cost is the milliseconds from requestStartTime to now on the elapsed-realtime clock,
            // e.g. a start at 10000 and a failure at 12500 report 2500.
            params.put("cost", String.valueOf(SystemClock.elapsedRealtime() - requestStartTime));
            params.put("url", clickUrl);
            params.put("title", tip);
            ShakeExtUT.commit("Homepage", "TBShake", params);
            String response = "shake MTOP on failed, tip=" + tip + ", clickUrl=" + clickUrl;
            callbackOnMainThread(null, clickUrl, tip, 5.0, false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Reports a result by its type: "Shake" comes from the recommendation request and includes its
     * cost, while "Location" comes from policy1 and reports PolicyResult without a cost; any other
     * type reports nothing. Display then follows the same path as onPreRequestSuccess.
     */
    private void onRequestSuccess(final String title, final String url, final String type, final long requestStartTime) {
        String response = "shake MTOP on success, title=" + title + ", url=" + url;
        if (type.equals("Shake")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("event", "ShakeRequestResult");
            params.put("code", "0");
            params.put("msg", "success");
            params.put("cost", String.valueOf(SystemClock.elapsedRealtime() - requestStartTime));
            params.put("url", url);
            params.put("title", title);
            ShakeExtUT.commit("Homepage", "TBShake", params);
        } else if (type.equals("Location")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("event", "PolicyResult");
            params.put("url", url);
            params.put("title", title);
            ShakeExtUT.commit("Homepage", "TBShake", params);
        }
        HomepageConfig mHomepageConfig = ShakeHomePageService.getInstance().getHomepageConfig();
        if (mHomepageConfig == null) {
            ShakeLogger.logE("ShakeHomePageService.onRequestFailed : mHomepageConfig is null");
            callbackOnMainThread(url, null, "摇一摇找到：" + title, 2.0, false);
        } else {
            callbackOnMainThread(url, null, "摇一摇找到：" + title, mHomepageConfig.mHomepageBarShowTime, false);
        }
    }

    /**
     * Prefers the response's own code and message whenever a response exists, even if those are
     * null; the given defaults apply only when the response itself is null.
     */
    private Pair<String, String> getErrorCodeMsg(MtopResponse mtopResponse, String errorCode, String errorMsg) {
        String retErrorCode = errorCode;
        String retErrorMsg = errorMsg;
        if (mtopResponse != null) {
            retErrorCode = mtopResponse.getRetCode();
            retErrorMsg = mtopResponse.getRetMsg();
        }
        return new Pair<String, String>(retErrorCode, retErrorMsg);
    }

    /**
     * Every result reaches the view through here, and with the handler cleared by destroy() it is
     * dropped. The posted runnable checks and sets mProcessCompleted on the main thread, so of
     * several results the first one to run wins, stops collection and updates the tip; each caller
     * passes retry as false.
     */
    private void callbackOnMainThread(final String autoNavUrl, final String clickNavUrl, final String tip, final double updateUITime, final boolean retry) {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //only the first result updates the UI
                    if (!mProcessCompleted && !retry) {
                        mProcessCompleted = true;
                        NFIService.getInstance().destroy();
                        updateHomepageTipView(autoNavUrl, clickNavUrl, tip, updateUITime);
                    }
                } catch (Throwable throwable) {
                    ShakeLogger.logE("ShakeHomePageService.updateUIIfNecessary : An error happened when update UI");
                    HomepageConfig config = ShakeHomePageService.getInstance().getHomepageConfig();
                    if (config != null) {
                        updateHomepageTipView(null, config.getTodayNoResultData().url, config.getTodayNoResultData().tip, 5.0);
                    }
                }
            }
        });
    }

    /**
     * Shows a tip with no urls and a show time of 0.
     */
    private void updateHomepageTipView(String tip) {
        updateHomepageTipView(tip, 0);
    }

    private void updateHomepageTipView(String tip, double updateUITime) {
        updateHomepageTipView(null, null, tip, updateUITime);
    }

    /**
     * Must run on the main thread; elsewhere it logs and returns without change. It resolves the
     * view from the stub if needed and does nothing when no view is found.
     */
    private void updateHomepageTipView(final String autoNavUrl, final String clickNavUrl, String tip, double updateUITime) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ShakeLogger.logE("ShakeEventProcessor.updateHomepageTipView : update UI not in main thread");
            return;
        }
        geShakeHomePageTipViewFromStub();
        if (mShakeHomePageTipView != null) {
            HomepageConfig config = ShakeHomePageService.getInstance().getHomepageConfig();
            if (mShakeHomePageTipView instanceof View && config != null && !TextUtils.isEmpty(config.mHomePageColor)) {
                // mHomePageColor must be a format Color.parseColor accepts; an invalid value is
                // logged and the background keeps its previous color.
                try {
                    ((View) mShakeHomePageTipView).setBackgroundColor(Color.parseColor(config.mHomePageColor));
                } catch (IllegalArgumentException e) {
                    ShakeLogger.logE("ShakeEventProcessor.updateHomepageTipView : invalid color");
                }
            }
            // With a click url, a click reports ErrorTypeClick for the settings help page or
            // ResultNoneClick with the url for any other page, then navigates there. Without one,
            // a click only reports ShakeClick. The listener is replaced on each update, so the
            // latest update decides what a click does.
            if (clickNavUrl != null && !TextUtils.isEmpty(clickNavUrl)) {
                ((View) mShakeHomePageTipView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("http://help.example/hd/settings.html".equals(clickNavUrl)) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("event", "ErrorTypeClick");
                            ShakeExtUT.commit("Homepage", "TBShake", params);
                        } else {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("event", "ResultNoneClick");
                            params.put("url", clickNavUrl);
                            ShakeExtUT.commit("Homepage", "TBShake", params);
                        }
                        Nav.from(Globals.getApplication()).toUri(clickNavUrl);
                    }
                });
            } else {
                ((View) mShakeHomePageTipView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("event", "ShakeClick");
                        ShakeExtUT.commit("Homepage", "TBShake", params);
                    }
                });
            }
            if (updateUITime <= 0.0f) {

            } else {
                new ShakeHomePageTipViewDelegate.OnCountDownFinishListener() {
                    @Override
                    public void onCountDownFinish(boolean causedByClick) {
                    }
                };
            }
        }
    }

    /**
     * Cancels every pending post so queued results never reach the view, and clears the handler so
     * later results are dropped in callbackOnMainThread. Setting mProcessCompleted makes in-flight
     * request and collection callbacks ignore their data, and collection is stopped. The static
     * weak reference is left in place for a later processor.
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mShakeHomePageTipView != null) {
            mShakeHomePageTipView = null;
        }
        mViewStub = null;
        mProcessCompleted = true;
        NFIService.getInstance().destroy();
    }

    /**
     * Draws the in-progress tip directly, not through callbackOnMainThread, so it ignores
     * mProcessCompleted.
     */
    private void showTip(String tip) {
        updateHomepageTipView(tip);
    }

    /**
     * Shows the network tip for 2.0 through the same direct path.
     */
    private void showNetworkError() {
        updateHomepageTipView("请检查网络设置后重新尝试", 2.0);
    }

}
