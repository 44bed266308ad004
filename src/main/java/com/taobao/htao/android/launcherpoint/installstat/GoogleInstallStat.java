/*
 * Reports the Google Play install referrer to the usergrowth install-push MTOP API and tags UT
 * analytics with the referrer and the advertising id. On the start-up path, init schedules a check
 * five seconds later on the main looper. That check reads the referrer GoogleInstallReceiver saved
 * and waits for a UT session id, up to ten retries, before a background task sends it, retrying
 * once and clearing the saved value on success. The receiver path, reportReferrerAsync, sends one
 * attempt at once. Both paths build the same JSON device payload and record the outcome in
 * AppMonitor under separate points.
 */
package com.taobao.htao.android.launcherpoint.installstat;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.ta.utdid2.android.utils.PhoneInfoUtils;
import com.ta.utdid2.device.UTDevice;
import com.ta.utdid2.device.UTUtdid;
import com.taobao.android.task.Coordinator;
import com.taobao.htao.android.common.setting.SettingSharedPrefs;
import com.taobao.tao.Globals;
import com.taobao.tao.TaoPackageInfo;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.util.GetAppKeyFromSecurity;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTTracker;
import com.ut.mini.internal.UTTeamWork;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

public class GoogleInstallStat implements Handler.Callback, Serializable {
    /**
     * Preferences key shared with GoogleInstallReceiver: a non-empty value is a referrer still
     * waiting for its start-up report, and an empty value means it was reported.
     */
    public static final String GOOGLE_INSTALL_REFERER = "launchpoint_google_install_referer";
    private static final String TAG = "GoogleInstallStat";
    private static final String MODULE = "GoogleInstall";
    private static final String POINT_STARTUP = "StartupReport";
    private static final String POINT_RECEIVER = "ReceiverReport";
    /**
     * Message codes for mHandler: TRY_GET_SESSION_ID drives the session-id retries, and
     * CHECK_REFERRER is the single delayed check posted by init.
     */
    private static final int TRY_GET_SESSION_ID = 1;
    private static final int CHECK_REFERRER = 2;

    private static final String UT_KEY_GOOGLE_INSTALL_REFERER = "googleInstallReferrer";
    private static final String UT_KEY_GOOGLE_INSTALL_ADID = "googleInstallAdid";

    /**
     * Set when CHECK_REFERRER runs and reused by every retry, so all attempts send the same
     * referrer.
     */
    private String mReferrer;
    /**
     * Created only in init on the main looper, so the delayed check and every retry run on the
     * main thread; the retry path depends on init having run first.
     */
    private Handler mHandler;
    private Context mContext;
    /**
     * Advertising id cache, filled by getAdId from both background tasks and the Coordinator job.
     */
    private String mAdId;
    /**
     * Never reset, so over an instance's lifetime at most 10 session-id retries are scheduled.
     */
    private int mTryGetSessionIdCount = 0;

    /**
     * args is not read; the 5000 ms delay gives the receiver and UT time to start before the saved
     * referrer is read.
     */
    public void init(Application application, HashMap<String, java.lang.Object> args){
        mContext = application;
        Log.e(TAG, "start check google install referrer");
        mHandler = new Handler(Looper.getMainLooper(), this);
        mHandler.sendEmptyMessageDelayed(CHECK_REFERRER, 5000);
        addAdidToUt(application);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only TRY_GET_SESSION_ID returns true; CHECK_REFERRER returns false, which lets the
        // Handler's own handleMessage run, and that does nothing for a plain Handler.
        boolean isHandled = false;
        if(msg != null) {
            if(msg.what == TRY_GET_SESSION_ID) {
                tryGetSessionIdAndReportReferrer();
                isHandled = true;
            }
            else if(msg.what == CHECK_REFERRER) {
                // A missing or empty saved referrer ends the start-up path here, with no retry.
                mReferrer = SettingSharedPrefs.getString(mContext, GOOGLE_INSTALL_REFERER, null);
                if(!TextUtils.isEmpty(mReferrer)) {
                    Log.e(TAG, "There is a google install referrer, and we will report to server");
                    tryGetSessionIdAndReportReferrer();
                }
            }
        }
        return isHandled;
    }

    private void tryGetSessionIdAndReportReferrer() {
        String sessionId = getSessionId();
        // With no session id the check retries every 3 s while the count is 0 to 9: at most 10
        // retries, so started at 5 s the last retry runs at about 35 s. After that the report is
        // sent with whatever getSessionId returned, possibly empty.
        if(TextUtils.isEmpty(sessionId) && mTryGetSessionIdCount < 10) {
            mHandler.sendEmptyMessageDelayed(TRY_GET_SESSION_ID, 3000);
            mTryGetSessionIdCount++;
            Log.e(TAG, "try get session id fail");
        }
        else {
            Log.e(TAG, "get session id succes, and start report server");
            ReportReferrerTask task = new ReportReferrerTask(mContext);
            // AsyncTask parameters are positional: referrer first and session id second, the order
            // doInBackground reads them in.
            task.execute(mReferrer, sessionId);
        }
    }

    /**
     * Inner, non-static class, so it calls the outer reportInstallReferrer and getAdId; its own
     * mContext shadows the outer field.
     */
    private class ReportReferrerTask extends AsyncTask<String, Void, Void> {
        private Context mContext = null;

        public ReportReferrerTask(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(String... params) {
            String referrer = params[0];
            String sessionId = params[1];

            // first report
            boolean isReportSuccess = reportInstallReferrer(mContext, referrer, sessionId, getAdId(Globals.getApplication()));
            if(!isReportSuccess) {
                try {
                    // A single retry after a 3 s pause; if the sleep is interrupted, the wait is
                    // cut short but the retry still runs.
                    Thread.sleep(3000L);
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }

                // second report
                isReportSuccess = reportInstallReferrer(mContext, referrer, sessionId, getAdId(Globals.getApplication()));
            }

            if(isReportSuccess) {
                // Resetting the saved referrer to empty stops the next start-up check from
                // reporting it again; after a failure it stays saved, so a later init tries again.
                SettingSharedPrefs.putString(mContext, GOOGLE_INSTALL_REFERER, "");
                AppMonitor.Alarm.commitSuccess(MODULE, POINT_STARTUP);
                Log.e(TAG, "report success");
            }
            else {
                AppMonitor.Alarm.commitFail(MODULE, POINT_STARTUP, "0", "");
                Log.e(TAG, "report fail.");
            }
            return null;
        }
    }

    /**
     * Blocks on syncRequest, so it is called only from the doInBackground of the two tasks;
     * success means isApiSuccess, and any exception, including a failure while building the
     * request, yields false.
     */
    private boolean reportInstallReferrer(Context context, String referrer, String sessionId, String adid) {
        boolean isSuccess = false;

        try {
            MtopAlibabaUsergrowthAppInstallPushRequest request = new MtopAlibabaUsergrowthAppInstallPushRequest();
            request.setApp("taobaolite");
            String data = getData(context, referrer, sessionId, adid);
            request.setData(data);

            Mtop mtop = Mtop.instance(null, context);
            MtopBusiness remoteBusiness = MtopBusiness.build(
                    mtop, request,
                    TaoPackageInfo.getTTID());
            MtopResponse response = remoteBusiness.syncRequest();
            isSuccess = response.isApiSuccess();

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return isSuccess;
    }

    /**
     * Builds the device payload as a JSON string. If a put or lookup throws, the partly filled
     * object is still returned, so the fields after the failing one are missing. org.json drops a
     * key whose value is null, so a null referrer or sessionId simply leaves that key out, while
     * the four fields wrapped in notNullString always appear, as "" when absent.
     */
    private String getData(Context context, String referrer, String sessionId, String adid) {
        JSONObject data = new JSONObject();
        try {
            data.put("appkey", String.valueOf(GetAppKeyFromSecurity.getAppKey(0)));
            data.put("bundleId", context.getPackageName());
            data.put("appVersion", TaoPackageInfo.getVersion());
            data.put("deviceId", UTUtdid.instance(context).getValue());
            data.put("os", "android");
            data.put("osVersion", Build.VERSION.RELEASE);

            data.put("sessionId", sessionId);
            data.put("localTime", getLocalTime());

            data.put("referrer", referrer);
            data.put("umidToken", getUmidToken(context));

            data.put("utdid", notNullString(UTDevice.getUtdid(context)));
            data.put("imei", notNullString(PhoneInfoUtils.getImei(context)));
            data.put("imsi", notNullString(PhoneInfoUtils.getImsi(context)));
            data.put("adid", notNullString(adid));

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return data.toString();
    }

    private String notNullString(String s) {
        return s == null ? "" : s;
    }

    /**
     * Second-precision local time with no zone offset, formatted in the device's default time
     * zone.
     */
    private String getLocalTime() {
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        DateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return date.format(currentLocalTime);
    }

    /**
     * Returns "" only for SecException; any other exception propagates into getData's catch.
     */
    private String getUmidToken(Context context) {
        String securityToken = "";
        try {
            SecurityGuardManager sgManager =  SecurityGuardManager.getInstance(context);
            securityToken = sgManager.getUMIDComp().getSecurityToken(0);
        } catch (SecException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return securityToken;
    }

    /**
     * Returns "" when the lookup throws, but getUtsid may still return null, so callers go through
     * TextUtils.isEmpty or notNullString.
     */
    private String getSessionId() {
        String sessionId = "";
        try {
            sessionId = UTTeamWork.getInstance().getUtsid();
        }
        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return sessionId;
    }

    public void reportReferrerAsync(Context context, String referrer) {
        Log.e(TAG, "reportReferrerAsync ---> 1");
        // One attempt with no session-id wait: the id is read now and sent as "" if unavailable,
        // and the saved referrer is not cleared, so the start-up path may report it again.
        new SimpleReportTask(context).execute(referrer, notNullString(getSessionId()));
    }

    private class SimpleReportTask extends AsyncTask<String, Void, Void> {
        private Context mContext = null;

        public SimpleReportTask(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(String... params) {
            String referrer = params[0];
            String sessionId = params[1];
            Log.e(TAG, "reportReferrerAsync --- > 2");
            // Runs once with no retry; the outcome is recorded under POINT_RECEIVER, separate from
            // the start-up point.
            boolean isReportSuccess = reportInstallReferrer(mContext, referrer, sessionId, getAdId(Globals.getApplication()));

            Log.e(TAG, "reportReferrerAsync --- > 3   " + isReportSuccess);
            if(isReportSuccess) {
                AppMonitor.Alarm.commitSuccess(MODULE, POINT_RECEIVER);
            }
            else {
                AppMonitor.Alarm.commitFail(MODULE, POINT_RECEIVER, "0", "");
            }
            return null;
        }
    }

    /**
     * An existing non-empty UT global referrer is kept, so only the first referrer set on this
     * tracker is recorded.
     */
    public void addReferrerToUt(Context context, String referrer) {
        UTTracker tracker = getUTTracker();
        if(tracker == null) {
            Log.e(TAG, "add referrer to ut error, tracker is null");
        }
        else {
            String googleReferrer = tracker.getGlobalProperty(UT_KEY_GOOGLE_INSTALL_REFERER);
            if(!TextUtils.isEmpty(googleReferrer)) {
                Log.e(TAG, "There is already a referrer and adid");
            }
            else {
                try {
                    tracker.setGlobalProperty(UT_KEY_GOOGLE_INSTALL_REFERER, referrer);
                }
                catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Does the advertising id lookup on a Coordinator thread, not on the caller's, and only when
     * the UT global property is still empty.
     */
    private void addAdidToUt(final Context context) {
        final UTTracker tracker = getUTTracker();
        if(tracker == null) {
            Log.e(TAG, "add adid to ut error, tracker is null");
        }
        else {
            String googleAdId = tracker.getGlobalProperty(UT_KEY_GOOGLE_INSTALL_ADID);
            if(TextUtils.isEmpty(googleAdId)) {
                Coordinator.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            tracker.setGlobalProperty(UT_KEY_GOOGLE_INSTALL_ADID, notNullString(getAdId(context)));
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null when UTAnalytics throws; both UT helpers check for null before using the
     * tracker.
     */
    private UTTracker getUTTracker() {
        UTTracker tracker = null;
        try {
            tracker = UTAnalytics.getInstance().getDefaultTracker();
        }
        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return tracker;
    }

    /**
     * Once a non-empty id is cached it is returned without a lookup; a failed lookup leaves mAdId
     * as it was, possibly null, so the next call tries again.
     */
    private String getAdId(Context context) {
        if(!TextUtils.isEmpty(mAdId)) {
            return mAdId;
        }
        try {
            AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            mAdId = adInfo.getId();
        }
        catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
        }
        return mAdId;
    }
}
