/*
 * Runs a recovery pass after a crash and then restarts the app. The constructor records the launch
 * flag and version, may call retainAtlas, and registers a local receiver for update results.
 * startFixAsync clears local data on the executor, downloads an update description for mVersion
 * and hands it to UpdateDataSource, which reports the types it accepted. The receiver clears each
 * pending type as its broadcast arrives; when none is pending, or after 30 seconds, the
 * main-thread handler calls the callback. startLauncher starts the app's launch activity, sends
 * the collected mUTInfo as a log, then kills this process.
 */
package android.taobao.safemode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.motu.crashreporter.utrestapi.UTRestReq;
import com.taobao.tao.update.Updater;
import com.taobao.update.datasource.AddUpdateCallback;
import com.taobao.update.datasource.UpdateDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动期业务类
 */
public class SafeModeBusiness {
    /**
     * Set from the constructor's launch argument: true when safe mode was entered for a crash
     * during launch. It is logged as "launch".
     */
    protected boolean mMode = false;
    protected String mVersion;
    protected Context mContext = null;
    protected Excutor mExcutor = null;
    protected Clear mClear = null;
    protected BroadcastReceiver mBr;
    protected SafeModeHandler mHandler;
    /**
     * These two flags are pending markers. onAdded sets them for accepted types, and the receiver
     * clears them again; when both are false, nothing is awaited.
     */
    protected boolean hasDynamic = false;
    protected boolean hasHotpatch = false;
    /**
     * Filled by the constructor, receiver, onAdded, handler and startLauncher, then sent once in
     * startLauncher's log.
     */
    protected HashMap<String, String> mUTInfo = new HashMap<>();

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public SafeModeBusiness(Context context, String version, boolean launch) {
        mContext = context;
        mMode = launch;
        mExcutor = new Excutor();
        mVersion = version;
        mClear = new Clear(context);
        // Only the non-launch path calls retainAtlas, and it does so before any clear runs in
        // startFixAsync.
        if (!launch) {
            mClear.retainAtlas();
        }
        Updater.getInstance(context); // init Updater
        mUTInfo.put("launch", mMode + "");
        mUTInfo.put("version", mVersion);
        // Each broadcast overwrites updateType, success and errorMsg, so only the latest result is
        // logged. For example, if onAdded reported both types, a "dynamic" broadcast clears
        // hasDynamic but hasHotpatch keeps the wait going; the later "hotpatch" broadcast then
        // sends message 2.
        mBr = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                String updateType = intent.getStringExtra("updateType");
                boolean success = intent.getBooleanExtra("success", false);
                String errorMsg = intent.getStringExtra("errorMsg");
                String logType = "receiver: type:" + updateType;
                String logSucc = "receiver: success:" + success;
                String logErrMsg = "receiver: errorMsg:" + errorMsg;
                mUTInfo.put("updateType", updateType);
                mUTInfo.put("success", success + "");
                mUTInfo.put("errorMsg", errorMsg);
                if (!TextUtils.isEmpty(updateType)) {
                    if (updateType.equals("dynamic")) {
                        hasDynamic = false;
                    }
                    if (updateType.equals("hotpatch")) {
                        hasHotpatch = false;
                    }
                }
                // A broadcast with an empty or other type still reaches this check, and with both
                // flags false it ends the wait.
                if (!hasDynamic && !hasHotpatch) {
                    mHandler.sendEmptyMessage(2);
                }
            }
        };
        // Only in-process broadcasts with this action arrive here; startLauncher unregisters the
        // receiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBr, new IntentFilter("com.taobao.update.UpdateBroadcast"));
    }

    /**
     * The relaunch intent is started before this process is killed, so the new task comes up as
     * this one goes away. mainUI is logged as "skip".
     */
    public void startLauncher(boolean mainUI) {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBr);
        mUTInfo.put("skip", mainUI + "");
        mExcutor.execute(new Runnable() {
            @Override
            public void run() {
                // A failed log send is swallowed, so the process kill below runs on every path.
                try {
                    UTRestReq.sendLog(mContext, 0L, "Page_SafeMode", 65105, "", "", "", mUTInfo);
                } catch (Exception e) {
                }
                // kill own process
                Process.killProcess(Process.myPid());
            }
        });
    }

    /**
     * Sends the panic alarm from commitUT on the executor instead of the calling thread.
     */
    public void startCommitUTAsync() {
        mExcutor.execute(new Runnable() {
            @Override
            public void run() {
                commitUT(mContext);
            }
        });
    }

    /**
     * The handler is created only on the first call, so later calls keep the first callback. The
     * 30-second timeout is posted right after the work is queued, and whichever of message 1 or 2
     * arrives calls onFinish.
     */
    public void startFixAsync(final SafeModeCallback callback) {
        if (null == mHandler) {
            mHandler = new SafeModeHandler(Looper.getMainLooper(), callback);
        }
        mExcutor.execute(new Runnable() {
            @Override
            public void run() {
                // Clearing runs before the download, so local state is reset even when no update
                // description is found.
                mClear.clear();
                String dynamicInfo = queryUpdateInfo();
                // An empty result covers both a failed download and an empty body; nothing is
                // awaited, so the pass finishes at once.
                if (TextUtils.isEmpty(dynamicInfo)) {
                    mHandler.sendEmptyMessage(2);
                    return;
                }
                // Only "dynamic" and "hotpatch" in the supported list set a pending flag; any
                // other type is ignored.
                UpdateDataSource.getInstance().addUpdateInfo(dynamicInfo, "SafeMode", new AddUpdateCallback() {
                    @Override
                    public boolean onAdded(List<String> supportTypes) {
                        Iterator<String> types = supportTypes.iterator();
                        while (types.hasNext()) {
                            String type = types.next();
                            String logType = "type:" + type;
                            if (type.equals("dynamic")) {
                                hasDynamic = true;
                                mUTInfo.put("hasDynamic", "true");
                            }
                            if (type.equals("hotpatch")) {
                                hasHotpatch = true;
                                mUTInfo.put("hasHotpatch", "true");
                            }
                        }
                        return true;
                    }
                });
            }
        });
        mHandler.sendEmptyMessageDelayed(1, 30000L);
    }

    /**
     * Builds the address from mVersion and passes 102400 to CDNInfo.downloadViaHttp. Any
     * exception, including a null response, yields "".
     */
    private String queryUpdateInfo() {
        String updateInfo = "";
        try {
            String url = "https://updates.example/wireless/app4android/dynamic_deploy/app_android_dd-" + mVersion + ".json";
            CharSequence response = CDNInfo.downloadViaHttp(url, 102400);
            updateInfo = response.toString();
        } catch (Exception e) {
        }
        return updateInfo;
    }

    /**
     * Builds one alarm record for the "Launch" point with success 0, fail 1 and a single error
     * with code 1 and message UNKNOWN. ArrayList.toString joins each JSONObject's JSON text,
     * giving "[{...}]" as the alarmData value.
     */
    private void commitUT(Context context) {
        try {
            String errorMsg = "UNKNOWN";
            JSONObject jobject = new JSONObject();
            jobject.put("monitorPoint", "Launch");
            jobject.put("successCount", "0");
            jobject.put("failCount", "1");
            jobject.put("page", "Page_Panic");
            List<JSONObject> errors = new ArrayList<>();
            JSONObject error = new JSONObject();
            error.put("errorCode", "1");
            error.put("errorCount", "1");
            error.put("errorMsg", errorMsg);
            errors.add(error);
            jobject.put("errors", new JSONArray(errors));
            List<JSONObject> alarmDatas = new ArrayList<>();
            alarmDatas.add(jobject);
            Map<String, String> map = new HashMap<>();
            map.put("alarmData", alarmDatas.toString());
            UTRestReq.sendLog(context, 0L, "Page_Panic", 65501, "", "", "", map);
        } catch (Exception e) {
        }
    }

    /**
     * Runs on the main looper. what 1 is the 30-second timeout and also records "timeout" in
     * mUTInfo; what 2 means nothing is left to wait for.
     */
    class SafeModeHandler extends Handler {
        private SafeModeCallback mCallback;

        public SafeModeHandler(final Looper looper, final SafeModeCallback callback) {
            super(looper);
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mCallback.onFinish();
                mUTInfo.put("timeout", "30000");
            } else if (msg.what == 2) {
                mCallback.onFinish();
            }
        }
    }
}
