/*
 * Decides whether the embedded IM SDK and a separately installed companion app should be treated
 * as disabled ("degraded"), and reports each change to one registered listener. Every status is a
 * code: 0 means usable, and other values name a reason, such as an unsupported CPU, a server-side
 * flag, a missing or old companion package, or too many recorded crashes and login failures. Crash
 * broadcasts, login start and finish, and package install or remove events update two persisted
 * counter models under a per-app directory. After each update, tryTrigerStatusChange recomputes
 * both statuses and notifies the listener only if either one changed. Server flags and the
 * companion version are cached in fields that use -1 to mean "not loaded".
 */
package com.alibaba.mobileim.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IDegradeStrategyChangeNotify;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.SimpleKVStore;
import com.alibaba.mobileim.channel.util.TBSWrapper;
import com.alibaba.mobileim.channel.util.WXFileTools;
import com.alibaba.mobileim.channel.util.WXThreadPoolMgr;
import com.alibaba.mobileim.channel.util.WxLog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton created eagerly in s_insMgr; callers reach it through getInstance and are
 * expected to call init before relying on the statuses.
 */
class DegradeStrategyMgr {
    private static final String TAG = DegradeStrategyMgr.class.getSimpleName();
    private static DegradeStrategyMgr s_insMgr = new DegradeStrategyMgr();
    private String mUserId; // 当前登录用户id
    private int mApkEnableStatus;// 之前旺信apk的降级状态
    private int mSdkEnableStatus;// 之前sdk的降级状态
    private DegradeEventInfoModel mSdkDegradeEventInfo;
    private DegradeEventInfoModel mWangXinApkDegradeEventInfo;
    private WeakReference<IDegradeStrategyChangeNotify> mCallbackNotify;
    private Handler mHandler;
    private String mCrashInfoDir;
    private int mAppId;
    private WXType.WXEnvType mEnvType;// 环境类型
    private Runnable mTimeOutCheck;
    /**
     * Bit 0x1 disables the companion app and bit 0x2 disables the SDK. It stays -1 until
     * getDegradeFromServer loads it from preferences.
     */
    private int mDegradeValueFromServer = -1;
    private int mLoginType = -1;
    private int mShowGuide = -1;
    private int mWangXinVersion = -1;
    private int mARMPlatForm = -1;

    private long mLastGetDegradeTime = -1;

    /**
     * The handler is bound to the main looper, so login timeout runnables are removed on that
     * thread's queue.
     */
    private DegradeStrategyMgr() {
        mHandler = new Handler(Looper.getMainLooper());
        commitTBSEventMap = Collections.synchronizedMap(new HashMap<String, String>());
    }

    protected static DegradeStrategyMgr getInstance() {
        return s_insMgr;
    }

    /**
     * 设置当前的openid
     * 
     * @param userId
     */
    protected void setCurrentUserId(String userId) {
        // An empty id leaves both the stored account and mUserId unchanged.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The last account is kept in preferences so that a new id is written only when it differs
        // from the one stored.
        mUserId = SimpleKVStore.getStringPrefs("degrade_currentAccount");
        if (!userId.equals(mUserId)) {
            SimpleKVStore.setStringPrefs("degrade_currentAccount", userId);
            mUserId = userId;
        }
        getDegradeStrategy(mAppId);
    }

    protected void init(int appId, WXType.WXEnvType envType) {
        mAppId = appId;
        mEnvType = envType;
        // Both model files live under this directory; initCrashInfo and handleDegradeEvent both
        // read from it and write to it.
        mCrashInfoDir = WXFileTools.getAppPath(IMChannel.getApplication()) + "/degradeinfo";
        regPackageAddBroadCast();
        regWangXingCrashBroadCast();
        // Loading runs on a worker thread, so the two status reads below may run before the models
        // exist and see only the platform, server and package checks.
        initCrashInfo();
        // App id 2 is the companion app itself; other ids fetch the strategy here.
        if (mAppId != 2) {
            getDegradeStrategy(mAppId);
        }
        // These baseline values are what tryTrigerStatusChange compares against, so a listener
        // hears only later changes, not the initial state.
        mApkEnableStatus = getWangXinApkEnableStatus();
        mSdkEnableStatus = getSDKEnableStatus();
    }

    /**
     * A null callback keeps any previous registration. The reference is weak, so the caller must
     * keep its own strong reference or notifications stop silently.
     */
    protected void setDegradeChangeNotify(IDegradeStrategyChangeNotify notifyCb) {
        if (notifyCb != null) {
            mCallbackNotify = new WeakReference<IDegradeStrategyChangeNotify>(notifyCb);
        }
    }

    /**
     * Forwards both codes only while the weakly held listener is still alive; otherwise the change
     * is logged in debug builds and dropped.
     */
    private void triggerDegradeStrategyChange(int sdkStatus, int apkStatus) {
        IDegradeStrategyChangeNotify notifyCB = null;
        if (mCallbackNotify != null) {
            notifyCB = mCallbackNotify.get();
            if (notifyCB != null) {
                if (IMChannel.DEBUG) {
                    WxLog.d(TAG, "triggerDegradeStrategyChange sdkStatus=" + sdkStatus + " apkStatus=" + apkStatus);
                }
                notifyCB.onStrategyChangeNotify(sdkStatus, apkStatus);
            } else {
                if (IMChannel.DEBUG) {
                    WxLog.d(TAG, "triggerDegradeStrategyChange notify is null");
                }
            }
        } else {
            if (IMChannel.DEBUG) {
                WxLog.d(TAG, "triggerDegradeStrategyChange callback is null，sdkStatus=" + sdkStatus + " apkStatus="
                        + apkStatus);
            }
        }
    }

    /**
     * Only the first stack line that mentions the SDK package is counted, and it is counted once
     * as an SDK crash. Crashes with no such line, or a null array, record nothing.
     */
    protected void onCrash(String[] crashInfo) {
        if (crashInfo != null) {
            for (String line : crashInfo) {
                if (line.indexOf("com.alibaba.mobileim") != -1) {
                    handleDegradeEvent(line, DegradeEventInfoModel.TYPE_SDK);
                    break;
                }
            }
        }
    }

    /**
     * Synchronized because broadcast receivers, login callbacks and HTTP callbacks all update the
     * same models. The string selects the counter: "UnsatisfiedLinkError" anywhere in it, the two
     * exact login marker strings, or anything else (including null) counted as an ordinary crash.
     */
    private synchronized void handleDegradeEvent(String crashInfo, int type) {
        DegradeEventInfoModel infoData = null;
        if (type == DegradeEventInfoModel.TYPE_SDK) {
            infoData = mSdkDegradeEventInfo;
        } else if (type == DegradeEventInfoModel.TYPE_WANGXINAPK) {
            infoData = mWangXinApkDegradeEventInfo;
        }
        // The model is null until the asynchronous load in initCrashInfo finishes, so events
        // arriving earlier are discarded.
        if (infoData == null) {
            return;
        }
        // Once a model already reports a degrade reason, its counters freeze; even
        // loginFinishEvent no longer resets them.
        if (infoData.isEnable() != 0) {
            return;
        }
        if (!TextUtils.isEmpty(crashInfo) && crashInfo.indexOf("UnsatisfiedLinkError") != -1) {
            infoData.setUnsatisfiedLinkErrorCount(infoData.getUnsatisfiedLinkErrorCount() + 1);
        } else if (!TextUtils.isEmpty(crashInfo) && crashInfo.equals("loginTimeOutEvent")) {
            if (infoData.getFirstLoginFailTime() == 0) {
                infoData.setFirstLoginFailTime(System.currentTimeMillis());
            } else if ((System.currentTimeMillis() - infoData.getFirstLoginFailTime() > DegradeEventInfoModel.LOGIN_FAIL_INTERVAL)) {
                infoData.setFirstLoginFailTime(System.currentTimeMillis());
                infoData.setLoginFailCount(0);
            }
            infoData.setLoginFailCount(infoData.getLoginFailCount() + 1);
        } else if (!TextUtils.isEmpty(crashInfo) && crashInfo.equals("loginFinishEvent")) {
            infoData.setFirstLoginFailTime(0);
            infoData.setLoginFailCount(0);
        } else {
            // mLastCrashTime anchors a 5-minute window and is moved only when a crash falls
            // outside it. Example: crashes at 0 s, 30 s, … up to 270 s give counts 1 to 10, and
            // the tenth makes isEnable return 4. A crash at 301 s would instead reset the count to
            // 1.
            if (System.currentTimeMillis() - infoData.getLastCrashTime() < DegradeEventInfoModel.MAX_TIME_INTERVAL) {
                infoData.setNormalCrashCount(infoData.getNormalCrashCount() + 1);
            } else {
                infoData.setLastCrashTime(System.currentTimeMillis());
                infoData.setNormalCrashCount(1);
            }
        }

        // Each event is persisted right away so counts survive process restarts, including the
        // crash that caused the event.
        if (type == DegradeEventInfoModel.TYPE_SDK) {
            WXFileTools.writeObject(mCrashInfoDir, "sdkobj", infoData);
        } else if (type == DegradeEventInfoModel.TYPE_WANGXINAPK) {
            WXFileTools.writeObject(mCrashInfoDir, "wxobj", infoData);
        }

        if (IMChannel.DEBUG && infoData != null) {
            WxLog.d(TAG, infoData.toString());
        }

        // Called while still holding this object's lock, so listener callbacks run inside it.
        tryTrigerStatusChange();
    }

    /**
     * Any earlier timeout check is removed from the handler before a new one replaces it, so at
     * most one is held in mTimeOutCheck.
     */
    protected synchronized void handleStartLogin() {
        if (mTimeOutCheck != null) {
            mHandler.removeCallbacks(mTimeOutCheck);
            mTimeOutCheck = null;
        }
        // When run, the check probes network reachability. If either probe URL answers, the
        // network is up while login has not finished, so a login timeout is counted for the
        // current app type. If both fail, nothing is counted.
        mTimeOutCheck = new Runnable() {

            @Override
            public void run() {

                // App id 2 charges the timeout to the companion model; any other id charges it to
                // the SDK model.
                HttpChannel.getInstance().asyncGetRequest("http://www.baidu.com",
                        new IWxCallback() {

                            @Override
                            public void onSuccess(Object... result) {
                                if (IMChannel.sAppId == 2) {
                                    handleDegradeEvent("loginTimeOutEvent", DegradeEventInfoModel.TYPE_WANGXINAPK);
                                } else {
                                    handleDegradeEvent("loginTimeOutEvent", DegradeEventInfoModel.TYPE_SDK);
                                }
                            }

                            @Override
                            public void onProgress(int progress) {

                            }

                            // The first probe failing is not enough to blame the network, so a
                            // second URL is tried before giving up.
                            @Override
                            public void onError(int code, String info) {

                                HttpChannel.getInstance().asyncGetRequest("http://www.taobao.com",
                                        new IWxCallback() {

                                            @Override
                                            public void onSuccess(Object... result) {
                                                if (IMChannel.sAppId == 2) {
                                                    handleDegradeEvent("loginTimeOutEvent",
                                                            DegradeEventInfoModel.TYPE_WANGXINAPK);
                                                } else {
                                                    handleDegradeEvent("loginTimeOutEvent",
                                                            DegradeEventInfoModel.TYPE_SDK);
                                                }
                                            }

                                            @Override
                                            public void onProgress(int progress) {

                                            }

                                            @Override
                                            public void onError(int code, String info) {

                                            }
                                        });
                            }
                        });
            }
        };
    }

    protected synchronized void handleLoginFinish(int error) {
        // Code 34 from a non-companion login forces the SDK bit into the cached server value and
        // persists it. From then on, getSDKEnableStatus returns 16.
        if (IMChannel.sAppId != 2 && error == 34) {
            WxLog.i(TAG, "force get degrade Info ");
            // 返回码34时强制置上sdk的降级位
            int newDegradeValueFromServer = mDegradeValueFromServer | 0x00000002;
            if (newDegradeValueFromServer != mDegradeValueFromServer) {
                mDegradeValueFromServer = newDegradeValueFromServer;
                tryTrigerStatusChange();
                SimpleKVStore.setIntPrefs("degrade_from_server", mDegradeValueFromServer);
                WxLog.i(TAG, "force get degrade Info new value=" + mDegradeValueFromServer);
            }
        }
        // Cancels the pending timeout check, because login has ended either way.
        if (mTimeOutCheck != null) {
            mHandler.removeCallbacks(mTimeOutCheck);
            mTimeOutCheck = null;
        }

        // The finish marker resets the login window only if that model is not already degraded.
        if (IMChannel.sAppId == 2) {
            handleDegradeEvent("loginFinishEvent", DegradeEventInfoModel.TYPE_WANGXINAPK);
        } else {
            handleDegradeEvent("loginFinishEvent", DegradeEventInfoModel.TYPE_SDK);
        }
    }

    // 用于上报TBS的事件map, 每个相同事件只上报一次
    private Map<String, String> commitTBSEventMap;

    /*
     * 返回当前SDK所处状态
     */
    protected int getSDKEnableStatus() {
        // Checks in priority order and returns at the first hit: unsupported CPU gives 2, server
        // bit 0x2 gives 16, then the SDK model's isEnable code. Each non-zero reason is reported
        // to TBS at most once per process through commitTBSEventMap.
        int status = 0;

        if (!isARMEABI()) {
            String eventName = "降级_sdk_DISABLE_PLATFORM";
            if (!commitTBSEventMap.containsKey(eventName)) {
                TBSWrapper.commitTBSEvent(24215, "合体", eventName);
                commitTBSEventMap.put(eventName, "");
            }
            return 2;
        }

        // getDegradeStrategy has no body here, so the value below is whatever is cached or stored
        // in preferences.
        getDegradeStrategy(IMChannel.sAppId);
        // Example: a server value of 3 has bit 0x2 set, so this returns 16; a value of 1 does not,
        // so checking continues.
        if ((getDegradeFromServer() & 0x00000002) == 2) {
            String eventName = "降级_sdk_DISABLE_FROM_SRV_CONFIG";
            if (!commitTBSEventMap.containsKey(eventName)) {
                TBSWrapper.commitTBSEvent(24215, "合体", eventName);
                commitTBSEventMap.put(eventName, "");
            }
            return 16;
        }

        if (mSdkDegradeEventInfo != null) { // 如果当前时间已经超过24小时
            long firstTime = mSdkDegradeEventInfo.getFirstLoginFailTime();
            // Clearing the first failure time makes the login rule in isEnable fail, because now
            // minus 0 is more than a day. Clearing the last crash time makes the next ordinary
            // crash start a fresh window.
            if ((firstTime > 0) && (System.currentTimeMillis() - firstTime > DegradeEventInfoModel.LOGIN_FAIL_INTERVAL)) {
                mSdkDegradeEventInfo.setFirstLoginFailTime(0);
                mSdkDegradeEventInfo.setLastCrashTime(0);
            }
        }

        // The status is assigned inside the condition, so the else branch sees the model's
        // non-zero code.
        if (mSdkDegradeEventInfo == null || (status = mSdkDegradeEventInfo.isEnable()) == 0) {
            return 0;
        } else {
            String eventName = "降级_sdk_" + status;
            if (!commitTBSEventMap.containsKey(eventName)) {
                TBSWrapper.commitTBSEvent(24215, "合体", eventName);
                commitTBSEventMap.put(eventName, "");
            }
            return status;
        }

    }

    /*
     * 返回当前旺信apk所处状态
     */
    protected int getWangXinApkEnableStatus() {
        // Companion status: 2 for an unsupported CPU, 16 for server bit 0x1, 8 or 128 when the
        // package is absent, 256 for an old version without a guide, otherwise the companion
        // model's isEnable code. ret starts at 1, and the old-version branch with the guide flag
        // set leaves it at 1.
        int ret = 1;
        // Same platform check as the SDK, so both statuses report 2 together on x86 or mips.
        if (!isARMEABI()) {
            String eventName = "降级_apk_DISABLE_PLATFORM";
            if (!commitTBSEventMap.containsKey(eventName)) {
                TBSWrapper.commitTBSEvent(24215, "合体", eventName);
                commitTBSEventMap.put(eventName, "");
            }
            return 2;
        }

        getDegradeStrategy(IMChannel.sAppId);
        // Bit 0x1 of the server value targets the companion app, independently of the SDK bit.
        if ((getDegradeFromServer() & 0x00000001) == 1) {
            String eventName = "降级_apk_DISABLE_FROM_SRV_CONFIG";
            if (!commitTBSEventMap.containsKey(eventName)) {
                TBSWrapper.commitTBSEvent(24215, "合体", eventName);
                commitTBSEventMap.put(eventName, "");
            }
            return 16;
        }

        // 0 means the package is not installed (or there is no application context), and any
        // version below 259 is treated as old.
        int versionWXAPK = getWangXinVersion(IMChannel.getApplication());
        // The guide flag (bit 0x1, default 1) separates "guide the user to install" (8) from "no
        // guide" (128).
        if (versionWXAPK == 0) {
            if ((getShowGuideFromServer() & 0x00000001) == 1) {
                String eventName = "降级_apk_DISABLE_NO_WANGXING_APK";
                if (!commitTBSEventMap.containsKey(eventName)) {
                    TBSWrapper.commitTBSEvent(24215, "合体", eventName);
                    commitTBSEventMap.put(eventName, "");
                }
                ret = 8;
            } else {
                String eventName = "降级_apk_DISABLE_NO_GUIDE_NO_WANGXING_APK";
                if (!commitTBSEventMap.containsKey(eventName)) {
                    TBSWrapper.commitTBSEvent(24215, "合体", eventName);
                    commitTBSEventMap.put(eventName, "");
                }
                ret = 128;
            }
        } else if (versionWXAPK < 259) {
            // With the guide flag set, only the event is reported and ret keeps its initial value.
            if ((getShowGuideFromServer() & 0x00000001) == 1) {
                String eventName = "降级_apk_DISABLE_VERSION_OLD";
                if (!commitTBSEventMap.containsKey(eventName)) {
                    TBSWrapper.commitTBSEvent(24215, "合体", "降级_apk_DISABLE_VERSION_OLD");
                    commitTBSEventMap.put(eventName, "");
                }
            } else {
                String eventName = "降级_apk_DISABLE_NO_GUIDE_VERSION_OLD";
                if (!commitTBSEventMap.containsKey(eventName)) {
                    TBSWrapper.commitTBSEvent(24215, "合体", eventName);
                    commitTBSEventMap.put(eventName, "");
                }
                ret = 256;
            }
        } else {
            // Same 24-hour expiry of the login failure window as in getSDKEnableStatus, applied to
            // the companion model.
            if (mWangXinApkDegradeEventInfo != null) { // 如果当前时间已经超过24小时
                long firstTime = mWangXinApkDegradeEventInfo.getFirstLoginFailTime();
                if ((firstTime > 0)
                    && (System.currentTimeMillis() - firstTime > DegradeEventInfoModel.LOGIN_FAIL_INTERVAL)) {
                    mWangXinApkDegradeEventInfo.setFirstLoginFailTime(0);
                    mWangXinApkDegradeEventInfo.setLastCrashTime(0);
                }
            }

            // A missing model (for example before the asynchronous load) counts as usable, giving
            // 0.
            if ((mWangXinApkDegradeEventInfo == null)
                || ((ret = mWangXinApkDegradeEventInfo.isEnable()) == 0)) {
                ret = 0;
            } else {
                String eventName = "降级_apk_" + ret;
                if (!commitTBSEventMap.containsKey(eventName)) {
                    TBSWrapper.commitTBSEvent(24215, "合体", "降级_apk_" + ret);
                    commitTBSEventMap.put(eventName, "");
                }
                return ret;
            }
        }
        return ret;
    }

    /*
     * 是否可以直接登录
     */
    protected boolean canLoginImmediately(String userid) {
        // Records the account first. The login type comes from a cached preference: 0 never logs
        // in directly, 2 always does, 1 does only if the companion status is 0, and any other
        // value returns false.
        setCurrentUserId(userid);
        int type = getLoginTypeFromServer();
        if (IMChannel.DEBUG) {
            WxLog.d(TAG, "canLoginImmediately loginType=" + type + " userid=" + userid);
        }
        if (type == 0) {
            return false;
        } else if (type == 1) {
            if (getWangXinApkEnableStatus() != 0) { // 0可用
                return false;
            } else {
                return true;
            }
        } else if (type == 2) {
            return true;
        }
        return false;
    }

    private void getDegradeStrategy(int appId) {
    }

    /**
     * Models are set to null first so handleDegradeEvent ignores events until the worker thread
     * installs fresh objects.
     */
    private void initCrashInfo() {
        mSdkDegradeEventInfo = null;
        mWangXinApkDegradeEventInfo = null;

        // Runs on the shared thread pool so file reading stays off the calling thread; the two
        // fields are assigned from that worker thread.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {

            @Override
            public void run() {
                // A stored model is reused only if its saved version equals the current IM version
                // code. Otherwise, or if nothing was read, a zeroed model is created and written
                // back.
                Object obj = WXFileTools.readObject(mCrashInfoDir + "sdkobj");
                if (obj instanceof DegradeEventInfoModel) {
                    mSdkDegradeEventInfo = (DegradeEventInfoModel) obj;
                    // 如果是老版本就初始化为null
                    if (TextUtils.isEmpty(mSdkDegradeEventInfo.getVersion())
                        || !mSdkDegradeEventInfo.getVersion().equals(IMChannel.getIMVersionCode())) {
                        mSdkDegradeEventInfo = null;
                    }
                }
                if (mSdkDegradeEventInfo == null) {
                    mSdkDegradeEventInfo = new DegradeEventInfoModel();
                    mSdkDegradeEventInfo.Init(IMChannel.getIMVersionCode(), DegradeEventInfoModel.TYPE_SDK);
                    WXFileTools.writeObject(mCrashInfoDir, "sdkobj", mSdkDegradeEventInfo);
                }

                // The companion model is keyed by the installed companion version as a string, for
                // example "0" when absent, so upgrading the companion discards its old counters.
                String versionFromWXAPK = "" + getWangXinVersion(IMChannel.getApplication());

                obj = WXFileTools.readObject(mCrashInfoDir + "wxobj");
                if (obj instanceof DegradeEventInfoModel) {
                    mWangXinApkDegradeEventInfo = (DegradeEventInfoModel) obj;
                    // 如果是老版本就初始化为null
                    if (TextUtils.isEmpty(mWangXinApkDegradeEventInfo.getVersion())
                        || !mWangXinApkDegradeEventInfo.getVersion().equals(versionFromWXAPK)) {
                        mWangXinApkDegradeEventInfo = null;
                    }
                }
                if (mWangXinApkDegradeEventInfo == null) {
                    mWangXinApkDegradeEventInfo = new DegradeEventInfoModel();
                    mWangXinApkDegradeEventInfo.Init(versionFromWXAPK, DegradeEventInfoModel.TYPE_WANGXINAPK);
                    WXFileTools.writeObject(mCrashInfoDir, "wxobj", mWangXinApkDegradeEventInfo);
                }

            }
        });

    }

    /**
     * 判断当前硬件平台是否支持
     * 
     * @return true 支持 false 不支持
     */
    private boolean isARMEABI() {
        // Computed once and cached in mARMPlatForm (0 unsupported, 1 supported). Only "x86" or
        // "mips", compared without case, are rejected; an empty or unreadable value is treated as
        // supported.
        if (mARMPlatForm == -1) {
            String StrCPU_ABI = _getFieldReflectively(new Build(), "CPU_ABI");
            if (!TextUtils.isEmpty(StrCPU_ABI)) {
                if (StrCPU_ABI.compareToIgnoreCase("x86") == 0 || StrCPU_ABI.compareToIgnoreCase("mips") == 0) {
                    mARMPlatForm = 0;
                } else {
                    mARMPlatForm = 1;
                }
            } else {
                mARMPlatForm = 1;
            }
        }
        return (mARMPlatForm == 0 ? false : true);
    }

    /**
     * Returns "Unknown" when the field cannot be read. That text is not an excluded ABI, so
     * isARMEABI then treats the platform as supported.
     */
    private String _getFieldReflectively(Build build, String fieldName) {
        String value = "Unknown";
        try {
            // CPU_ABI is a static field of Build, so the instance passed to get is not needed to
            // find the value.
            Field field = android.os.Build.class.getField(fieldName);
            value = field.get(build).toString();
        } catch (Exception e) {
            value = "Unknown";
        }
        return value;
    }

    /**
     * Listens for install, remove and replace of any package; the receiver acts only when the
     * package name matches the companion.
     */
    private void regPackageAddBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_ADDED");
        filter.addAction("android.intent.action.PACKAGE_REMOVED");
        filter.addAction("android.intent.action.PACKAGE_REPLACED");
        filter.addDataScheme("package");
        BroadcastReceiver addPackageReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (!TextUtils.isEmpty(action)) {
                    if (action.equals("android.intent.action.PACKAGE_ADDED")
                        || action.equals("android.intent.action.PACKAGE_REMOVED")
                        || action.equals("android.intent.action.PACKAGE_REPLACED")) {
                        // 去掉 "package:" 前缀后比较包名
                        if (intent.getDataString().substring(8).equals("com.alibaba.mobileim")) {
                            if (IMChannel.DEBUG) {
                                WxLog.d(TAG, "package broadcast action=" + action);
                            }
                            // Resetting the cache forces getWangXinVersion to query the package
                            // manager again, so the status recomputed next reflects the install or
                            // removal.
                            mWangXinVersion = -1;
                            tryTrigerStatusChange();

                            // Removal is reported on every occurrence, without the
                            // once-per-process filter.
                            if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
                                TBSWrapper.commitTBSEvent(24215, "合体", "降级_apk_REMOVED_PACKAGE");
                            }
                        }
                    }
                }
            }

        };

        IMChannel.getApplication().registerReceiver(addPackageReceiver, filter);
    }

    /**
     * Receives crash reports broadcast under the crash_info action and routes them into the event
     * counters.
     */
    private void regWangXingCrashBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alibaba.mobileim.crash_info");

        BroadcastReceiver stateBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (IMChannel.DEBUG) {
                    WxLog.w(TAG, "onReceive com.alibaba.mobileim.crash_info");
                }

                // 如果是老版本就不处理crash信息
                if (getWangXinVersion(IMChannel.getApplication()) < 259) {
                    // Versions below 259, including 0 when the package is absent, drop the
                    // broadcast without counting it.
                    return;
                }

                // A missing appid extra defaults to 2, which charges the crash to the companion
                // model; any other id charges the SDK model.
                int appid = intent.getIntExtra("appid", 2);
                int type = DegradeEventInfoModel.TYPE_WANGXINAPK;
                if (appid != 2) { // sdk 合体版本
                    type = DegradeEventInfoModel.TYPE_SDK;
                }

                handleDegradeEvent(intent.getStringExtra("crashInfo"), type);
            }
        };

        IMChannel.getApplication().registerReceiver(stateBroadcastReceiver, filter);
    }

    /*
     * 获取当前WANGXINAPK的版本号
     */
    private int getWangXinVersion(Context ctx) {
        // A null context returns 0 without caching, so a later call with a context still queries
        // the package manager.
        if (ctx == null) {
            return 0;
        }
        // The version is cached until the package receiver resets it to -1; a missing package is
        // cached as 0.
        if (mWangXinVersion == -1) {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packInfo = null;
            try {
                packInfo = pm.getPackageInfo("com.alibaba.mobileim", 0);
                mWangXinVersion = packInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                mWangXinVersion = 0;
            }
        }
        return mWangXinVersion;
    }

    /**
     * Defaults to 0 (no disable bits) when nothing is stored. Values are cached after the first
     * read and updated in memory by handleLoginFinish.
     */
    private int getDegradeFromServer() {
        if (mDegradeValueFromServer == -1) {
            mDegradeValueFromServer = SimpleKVStore.getIntPrefs("degrade_from_server", 0);
        }
        return mDegradeValueFromServer;
    }

    /**
     * Read once and cached; the preference default applies when the key is absent.
     */
    private int getLoginTypeFromServer() {
        if (mLoginType == -1) {

            mLoginType = SimpleKVStore.getIntPrefs("logintype_from_server");
        }
        return mLoginType;
    }

    /**
     * Defaults to 1, so the guide bit counts as set unless the stored value clears it.
     */
    private int getShowGuideFromServer() {
        if (mShowGuide == -1) {
            mShowGuide = SimpleKVStore.getIntPrefs("showguide_from_server", 1);
        }
        return mShowGuide;
    }

    /**
     * Both statuses are recomputed, which may also report TBS events. The listener is called only
     * when either code differs from the last one recorded, and the baselines are updated first.
     */
    private void tryTrigerStatusChange() {
        int newApkStatus = getWangXinApkEnableStatus();
        int newSdkStatus = getSDKEnableStatus();
        if (newApkStatus != mApkEnableStatus || newSdkStatus != mSdkEnableStatus) {
            mApkEnableStatus = newApkStatus;
            mSdkEnableStatus = newSdkStatus;
            triggerDegradeStrategyChange(newSdkStatus, newApkStatus);
        }

    }

    /**
     * Serializable counters for one target, the SDK or the companion app, persisted as "sdkobj" or
     * "wxobj". isEnable turns them into a degrade reason code.
     */
    private static class DegradeEventInfoModel implements Serializable {
        /**
         * A fixed serialVersionUID lets files written earlier deserialize into this class as long
         * as it stays compatible.
         */
        private static final long serialVersionUID = 1L;
        private String mVersion; // im版本号
        private long mLastCrashTime; // 上次crash的时间
        private long mNormalCrashCount;
        private int mUnsatisfiedLinkErrorCount;
        private long mFirstLoginFailTime; // 首次登录失败的时间
        private int mLoginFailCount; // 登录失败次数
        private int mJniExceptionCount; // jni异常计数
        private int mType; // 类型

        static final int TYPE_SDK = 1;
        static final int TYPE_WANGXINAPK = 2;
        /**
         * Number of ordinary crashes inside one MAX_TIME_INTERVAL window that degrades the target.
         */
        static final long MAX_COUNT = 10;
        static final long MAX_TIME_INTERVAL = 300000L; // 一般crash的统计间隔
                                                       // 5分钟
        static final long LOGIN_FAIL_INTERVAL = 86400000L; // 登录失败的统计间隔
                                                           // 1天

        public void Init(String ver, int type) {
            // Zeroes every counter and stamps the version string that initCrashInfo later compares
            // to decide whether a stored model is still valid.
            mVersion = ver;
            mLastCrashTime = 0;
            mNormalCrashCount = 0;
            mUnsatisfiedLinkErrorCount = 0;
            mFirstLoginFailTime = 0;
            mLoginFailCount = 0;
            mJniExceptionCount = 0;
            mType = type;
            return;
        }

        /**
         * Checks conditions in fixed priority and returns the first match: 6 or more link errors
         * gives 512, 6 or more JNI exceptions gives 1024, 10 or more ordinary crashes gives 4, and
         * 2 or more login failures within a day of the first gives 32. Otherwise it returns 0.
         */
        public int isEnable() {
            if (mUnsatisfiedLinkErrorCount >= 6) {
                if (IMChannel.DEBUG) {
                    WxLog.d(TAG, "mUnsatisfiedLinkErrorCount >=" + mUnsatisfiedLinkErrorCount);
                }
                return 512;
            } else if (mJniExceptionCount >= 6) {
                if (IMChannel.DEBUG) {
                    WxLog.d(TAG, "mJniExceptionCount >=" + mJniExceptionCount);
                }
                return 1024;
            } else if (mNormalCrashCount >= MAX_COUNT) {
                if (IMChannel.DEBUG) {
                    WxLog.d(TAG, "mNormalCrashCount >=" + MAX_COUNT);
                }
                return 4;
            } else if ((System.currentTimeMillis() - mFirstLoginFailTime <= LOGIN_FAIL_INTERVAL)
                && (mLoginFailCount >= 2)) {
                if (IMChannel.DEBUG) {
                    WxLog.d(TAG, "mLoginFailCount >=" + mLoginFailCount);
                }
                return 32;
            } else {
                if (IMChannel.DEBUG) {
                    WxLog.d(TAG, "firstLoginFailTime=" + mFirstLoginFailTime + " count=" + mLoginFailCount);
                }
                return 0;
            }

        }

        public String getVersion() {
            return mVersion;
        }

        public long getLastCrashTime() {
            return mLastCrashTime;
        }

        public void setLastCrashTime(long lastCrashTime) {
            mLastCrashTime = lastCrashTime;
        }

        public long getNormalCrashCount() {
            return mNormalCrashCount;
        }

        public void setNormalCrashCount(long normalCrashCount) {
            mNormalCrashCount = normalCrashCount;
        }

        public int getUnsatisfiedLinkErrorCount() {
            return mUnsatisfiedLinkErrorCount;
        }

        public void setUnsatisfiedLinkErrorCount(int unsatisfiedLinkErrorCount) {
            mUnsatisfiedLinkErrorCount = unsatisfiedLinkErrorCount;
        }

        public void setFirstLoginFailTime(long lastLoginFailTime) {
            mFirstLoginFailTime = lastLoginFailTime;
        }

        public long getFirstLoginFailTime() {
            return mFirstLoginFailTime;
        }

        public void setLoginFailCount(int loginTimeOutCount) {
            mLoginFailCount = loginTimeOutCount;
        }

        public int getLoginFailCount() {
            return mLoginFailCount;
        }

        /**
         * Used only for the debug log after each recorded event; it lists every counter, including
         * the type.
         */
        @Override
        public String toString() {
            String out = "";
            out += " mType=" + mType;
            out += " mVersion=" + mVersion;
            out += " mLastCrashTime=" + mLastCrashTime;
            out += " mNormalCrashCount=" + mNormalCrashCount;
            out += " mUnsatisfiedLinkErrorCount=" + mUnsatisfiedLinkErrorCount;
            out += " mJniExceptionCount=" + mJniExceptionCount;
            out += " mFirstLoginFailTime=" + mFirstLoginFailTime;
            out += " mLoginFailCount=" + mLoginFailCount;
            return out;
        }
    }

}
