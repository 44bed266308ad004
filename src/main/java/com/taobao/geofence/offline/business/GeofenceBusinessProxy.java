/*
 * Decides when to pull geofence data and applies the result. pullDataFromServer takes a static
 * lock and requires the fence service to be initialised and the pull switch to be "on".
 * pullDataFromServerSync then checks the network, the time of day and today's pull record before
 * doPullData calls GeofenceBusiness. On an update, processResponseData saves the fences, version,
 * user and status. For busy statuses it schedules a retry on a static single-thread executor, at
 * most three times. The pull time and success status stored through GeofenceUtils are what later
 * calls read to decide whether to pull again today. Each outcome is reported as an lbs_fence_pull
 * event.
 */
package com.taobao.geofence.offline.business;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.taobao.client.isv.adapter.env.GlobalsAdapter;
import com.taobao.geofence.config.FenceConfigParams;
import com.taobao.geofence.offline.domain.FenceDO;
import com.taobao.geofence.offline.mtop.GeofenceServiceResponse;
import com.taobao.geofence.offline.mtop.GeofenceServiceResponseData;
import com.taobao.geofence.service.GeofenceEngine;
import com.taobao.geofence.service.GeofenceService;
import com.taobao.geofence.util.GeofenceUtils;
import com.taobao.login4android.api.Login;
import com.taobao.passivelocation.utils.Log;
import com.taobao.statistic.TBS;
import com.taobao.tao.util.NetWorkUtils;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

@SuppressLint("DefaultLocale")
public class GeofenceBusinessProxy {
    /**
     * Last saved pull time, cached and shared by all instances; timeCheckPullFence reads it before
     * the stored value.
     */
    private static String formatLastPullTime = null;

    /**
     * Static, so every instance shares one executor; a shutdown in one instance stops retries
     * scheduled by any instance.
     */
    private static ScheduledExecutorService mExecutorService;
    private GeofenceBusiness mBusiness;
    /**
     * Retries counted since the last reset; doScheduledTask caps it.
     */
    private int mRequestCount;
    /**
     * Once false, this instance never schedules another retry.
     */
    private boolean mCanPullData;

    private Handler handler = null;

    /**
     * Only feeds the timing logs in doPullData.
     */
    private long mBeginTime;
    private long mEndTime;

    /**
     * Static lock, so pulls through pullDataFromServer are serialised across all instances.
     */
    private final static Object mutex = new Object();

    /**
     * Server statuses are lower-cased before valueOf, so only the all-lowercase constants can
     * match; mtopError and Null serve only as tracking labels.
     */
    private enum StatusType {
        mtopError, Null, error, update, ofen, nochange, highpress, refuse
    }

    /**
     * Retry body: runs doPullData directly on the executor thread, without the lock, switch,
     * network or time checks.
     */
    private class PullDataTask implements Runnable {
        @Override
        public void run() {
            doPullData();
        }
    }

    public GeofenceBusinessProxy(Application application) {
        mBusiness = new GeofenceBusiness(application);
        // A new executor is made when none exists yet or when an earlier one was shut down after
        // the retry limit.
        if (mExecutorService == null || mExecutorService.isShutdown()) {
            mExecutorService = Executors.newSingleThreadScheduledExecutor();
        }
        mRequestCount = 0;
        mCanPullData = true;
        // Given to the engine on update so that gather start and stop messages run on the main
        // looper.
        handler = NotifyHandler.getInstance();
    }

    public void pullDataFromServer(String source) {
        synchronized (mutex) {

            // Nothing is pulled until the fence service reports itself initialised.
            if (!GeofenceService.isFenceServiceInit()) {
                return;
            }
            try {
                //should check fence pull switch
                FenceConfigParams configInfo = FenceConfigParams.getInstance();
                String fencePullSwitch = configInfo.getFencePullSwitch();
                Log.d("lbs_sdk.fence_GeofenceBusinessProxy",
                        "[pullDataFromServer] fence data pull;source=" + source
                                + "; switch：" + fencePullSwitch);
                // Compared case-insensitively; any other value, including null, skips the pull.
                if ("on".equalsIgnoreCase(fencePullSwitch)) {
                    pullDataFromServerSync();
                }
            } catch (Exception ex) {
                Log.e("lbs_sdk.fence_GeofenceBusinessProxy",
                        "[pullDataFromServer] fence pull data error：", ex);
            }
        }
    }

    /**
     * 1.只在wifi下拉取数据；2.到达配置时间后拉取数据；3.每天拉取一次数据
     */
    public void pullDataFromServerSync() {
        // Checks run in order and the first failing check ends the call; exceptions are only
        // logged.
        try {
            // check nework is available
            if (!NetWorkUtils.isNetworkAvailable(GlobalsAdapter
                    .getApplication())) {
                return;
            }

            // Only mobile and disconnected connections are rejected; any other connect type
            // passes.
            NetWorkUtils.ConnectType connectType = NetWorkUtils
                    .getConnectType(GlobalsAdapter.getApplication());
            // only pullData on wifi
            if (connectType == NetWorkUtils.ConnectType.CONNECT_TYPE_MOBILE
                    || connectType == NetWorkUtils.ConnectType.CONNECT_TYPE_DISCONNECT) {
                return;
            }

            // check pullData time
            FenceConfigParams configInfo = FenceConfigParams.getInstance();
            String configTime = configInfo.getGeoFencingPullDataTime();
            Log.d("lbs_sdk.fence_GeofenceBusinessProxy",
                    "[pullDataFromServerSync] fence config pull Time:"
                            + configTime);

            long currentTime = System.currentTimeMillis();
            // Plain string comparison, which orders times correctly when both are zero-padded
            // HHmm. Example: config "0900" against now "1430" is negative, so the pull goes ahead;
            // at "0830" it is positive and only a log is written.
            if (configTime
                    .compareTo(GeofenceUtils.convertTime2HHmm(currentTime)) <= 0) {
                // The first pull of the day goes ahead whatever the previous status was.
                if (timeCheckPullFence()) {
                    Log.i("lbs_sdk.fence_GeofenceBusinessProxy",
                            "[pullDataFromServerSync] pull fence data current day First Time !");
                    doPullData();
                } else {
                    // check pull status
                    boolean pullStatus = GeofenceUtils.getPullStatus();
                    // A pull that already failed today may be tried again.
                    if (!pullStatus) {
                        Log.i("lbs_sdk.fence_GeofenceBusinessProxy",
                                "[pullDataFromServerSync] pull fence data For Success !");
                        doPullData();
                    } else {
                        // fence data may be pull by other user
                        if (TextUtils.isEmpty(GeofenceUtils.getUserId())
                                && !TextUtils.isEmpty(Login.getUserId())) {
                            // Today's successful pull stored no user ID but a user is now logged
                            // in, so the data is pulled again.
                            Log.i("lbs_sdk.fence_GeofenceBusinessProxy",
                                    "[pullDataFromServerSync] pull fence data For UserID !");
                            doPullData();
                        } else {
                            Log.d("lbs_sdk.fence_GeofenceBusinessProxy",
                                    "[pullDataFromServerSync] Have pullData Success Today. Do not need pullDataFromServer!");
                        }
                    }
                }
            } else {
                Log.i("lbs_sdk.fence_GeofenceBusinessProxy",
                        "[pullDataFromServerSync] CurrentTime is before Config Time !");
            }
        } catch (Exception ex) {
            Log.e("lbs_sdk.fence_GeofenceBusinessProxy",
                    "[pullDataFromServerSync] pull fence error", ex);
        }
    }

    private void doPullData() {
        mBeginTime = System.currentTimeMillis();
        // rpc request
        MtopResponse mtopResponse = mBusiness.pullDataFromServer();
        long remoteNetTime = System.currentTimeMillis();
        Log.i("lbs_sdk.fence_GeofenceBusinessProxy",
                "[doPullData] remote pull Data Time: " + (remoteNetTime - mBeginTime));
        // A null response is only tracked; the pull time and status are not saved, so the next
        // check still sees the previous record.
        if (mtopResponse == null) {
            Log.i("lbs_sdk.fence_GeofenceBusinessProxy",
                    "[doPullData] mtopResponse null");
            // trackPullResult
            trackPullResult("0", StatusType.mtopError.toString());
        } else if (mtopResponse.isApiSuccess()) {
            // parse data
            BaseOutDo outDo = MtopConvert.convertJsonToOutputDO(mtopResponse.getBytedata(),
                    GeofenceServiceResponse.class);

            mEndTime = System.currentTimeMillis();
            Log.i("lbs_sdk.fence_GeofenceBusinessProxy",
                    "[doPullData] parse fence data time: " + (mEndTime - remoteNetTime));
            // processResponseData handles a null outDo as its own case.
            processResponseData(mtopResponse, outDo);

        } else if (mtopResponse.isSessionInvalid()) { // session失效时，如何处理: TODO
            // Invalid session, the listed error kinds and any other failure all go through the
            // same doPullError.
            doPullError(mtopResponse);
        } else if (mtopResponse.isSystemError()
                || mtopResponse.isNetworkError()
                || mtopResponse.isExpiredRequest() || mtopResponse.is41XResult()
                || mtopResponse.isApiLockedResult()
                || mtopResponse.isMtopSdkError()) {
            doPullError(mtopResponse);
        } else {
            doPullError(mtopResponse);
        }

    }

    /**
     * Saves the pull time and a false status. A later pullDataFromServerSync on the same day
     * therefore passes the status check and retries.
     */
    private void doPullError(MtopResponse mtopResponse) {
        Log.w("lbs_sdk.fence_GeofenceBusinessProxy",
                "[doPullError] Pull Geofence Data Error : ["
                        + mtopResponse.getRetCode() + ":"
                        + mtopResponse.getRetMsg() + "]");

        // save current pull time
        GeofenceUtils.savePullTime();
        // false: pull fail saveDataStatus
        GeofenceUtils.savePullStatus(false);
        // trackPullResult
        trackPullResult("0", "mtop_" + mtopResponse.getRetCode() + "_"
                + mtopResponse.getRetMsg());
    }

    private void processResponseData(MtopResponse mtopResponse, BaseOutDo outDo) {
        try {
            // save current pull time
            GeofenceUtils.savePullTime();
            // The time is saved before the response is examined, so even a null or erroneous
            // response counts as today's pull for timeCheckPullFence.
            formatLastPullTime = GeofenceUtils.getPullTime();

            if (outDo == null) {
                GeofenceUtils.savePullStatus(false);
                // trackPullResult
                trackPullResult("0", StatusType.Null.toString());
                Log.w("lbs_sdk.fence_GeofenceBusinessProxy",
                        "[processResponseData] data=null");
            } else {
                // Data of another type throws ClassCastException, and a null data throws
                // NullPointerException on the next line; both reach the outer catch and
                // doPullError.
                GeofenceServiceResponseData responseData = (GeofenceServiceResponseData) outDo
                        .getData();
                String status = responseData.getStatus();
                List<FenceDO> fenceDOList = responseData.getList();
                long delayTime = responseData.getDelayTime();
                String timeUnit = responseData.getTimeUnit();
                String version = responseData.getVersion();
                String dataTime = responseData.getDataTime();

                Log.d("lbs_sdk.fence_GeofenceBusinessProxy",
                        "[processResponseData] status=" + status);

                StatusType type;
                try {
                    // Example: "UPDATE" becomes "update" and matches. "NULL" becomes "null",
                    // matches nothing and falls to error. A null status throws
                    // NullPointerException here and ends in doPullError.
                    type = StatusType.valueOf(status.toLowerCase());
                } catch (IllegalArgumentException e) {
                    type = StatusType.error;
                }
                switch (type) {
                    // The fences, data time, current login user and version are saved before the
                    // status is set to true. The engine is then re-initialised from the saved
                    // data.
                    case update:
                        // save fence data
                        GeofenceUtils.saveFenceDOsInfo(fenceDOList);
                        // save dataTime
                        GeofenceUtils.saveDataTime(dataTime);
                        // save userID
                        GeofenceUtils.saveUserId(Login.getUserId());
                        // save pull version
                        GeofenceUtils.saveVersion(version);

                        // true: pull success saveDataStatus
                        GeofenceUtils.savePullStatus(true);

                        Log.d("lbs_sdk.fence_GeofenceBusinessProxy",
                                "[processResponseData] client pull data asyn init fence");
                        //init fence data
                        GeofenceService.getGeofenceEngine().initData(handler,
                                true, GeofenceEngine.InitSource.clientPullInit);
                        // trackPullResult
                        trackPullResult("1", StatusType.update.toString());
                        break;
                    // Retries after the server's delay and marks the status false, so the daily
                    // checks also allow another pull.
                    case ofen:
                        // pull delays again
                        doScheduledTask(delayTime, timeUnit);
                        // false: pull fail saveDataStatus
                        GeofenceUtils.savePullStatus(false);
                        // trackPullResult
                        trackPullResult("0", StatusType.ofen.toString());
                        break;
                    case nochange:
                        // true: pull success saveDataStatus
                        GeofenceUtils.savePullStatus(true);
                        // trackPullResult
                        trackPullResult("1", StatusType.nochange.toString());
                        break;
                    case highpress:
                        // pull delays again
                        doScheduledTask(delayTime, timeUnit);
                        // false: pull fail saveDataStatus
                        GeofenceUtils.savePullStatus(false);
                        // trackPullResult
                        trackPullResult("0", StatusType.highpress.toString());
                        break;
                    // Covers refuse and any unknown status; only tracking happens, and the stored
                    // pull status keeps its previous value.
                    default:
                        // trackPullResult
                        trackPullResult("0", StatusType.error.toString());
                        break;
                }
            }
        } catch (Exception ex) {
            Log.e("lbs_sdk.fence_GeofenceBusinessProxy",
                    "[processResponseData] process requested data error ", ex);
            doPullError(mtopResponse);
        }
    }

    // 延迟后再次拉取数据，最多重试3次
    private void doScheduledTask(long delayTime, String timeUnit) {
        // The counter rises before the check, so calls one to three schedule a retry. The fourth
        // call resets the count to zero, clears mCanPullData and shuts down the shared executor,
        // which also cancels tasks already pending.
        mRequestCount++;
        if (mRequestCount > 3 || !mCanPullData) {
            mRequestCount = 0;
            mCanPullData = false;
            if (mExecutorService != null) {
                mExecutorService.shutdownNow();
            }
            return;
        }

        // "S" means seconds and "M" means minutes; any other unit leaves the value as
        // milliseconds. Example: 5 with "M" gives 60 * 5 * 1000 = 300000 ms.
        if ("S".equalsIgnoreCase(timeUnit)) {
            delayTime = delayTime * 1000;
        } else if ("M".equalsIgnoreCase(timeUnit)) {
            delayTime = 60 * delayTime * 1000;
        }
        if (mExecutorService != null && !mExecutorService.isShutdown()) {
            mExecutorService.schedule(new PullDataTask(), delayTime,
                    TimeUnit.MILLISECONDS);
        }
    }

    public static String getFormatLastPullTime() {
        return formatLastPullTime;
    }

    // 当天已拉取过则返回false，第二天可以再次拉取
    public static boolean timeCheckPullFence() {
        // Returns true when no pull time is known in the cache or the store. Otherwise it returns
        // false only when the last pull time string equals formatPullDate of the current time.
        boolean bAgain = true;
        String lastPullTime = getFormatLastPullTime();
        if (TextUtils.isEmpty(lastPullTime)) {
            lastPullTime = GeofenceUtils.getPullTime();
            if (TextUtils.isEmpty(lastPullTime)) {
                return bAgain;
            }
        }

        long currenTime = System.currentTimeMillis();
        String pullDateTime = GeofenceUtils.formatPullDate(currenTime);
        if (pullDateTime.equals(lastPullTime)) {
            bAgain = false;
        }
        return bAgain;
    }

    /**
     * success is "1" or "0" and status is a label; both are logged and sent through
     * TBS.Ext.commitEvent as lbs_fence_pull.
     */
    private void trackPullResult(String success, String status) {
        Properties pro = new Properties();
        pro.put("success", success);
        pro.put("status", status);

        Log.i("lbs_sdk.fence_GeofenceBusinessProxy",
                "lbs_fence_pull" + ":{success=" + success + ";status="
                        + status + "}");
        TBS.Ext.commitEvent("lbs_fence_pull", pro);
    }

}
