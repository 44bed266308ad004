/*
 * Wraps every call into the TCMS push and connection layer behind a flag set once in the static
 * block, so when TCMS is not available most methods do nothing or return an empty or default
 * value. prepareTCMS must run first. It registers a broadcast receiver, sets the push environment
 * and starts XPushManager with a listener that routes custom push data, client id changes and
 * service status to the PushListeners in a shared static set. The client id is kept in
 * IMChannel.sClientId. A new non-empty id schedules a debounced job that sends it to the service
 * and notifies the listeners. Several commands reach TCMSService by starting it with an intent
 * whose action names the command.
 */
package com.alibaba.mobileim.xplugin.tcms;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.WxThreadHandler;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.PushListener;
import com.alibaba.tcms.TCMResult;
import com.alibaba.tcms.VConnManager;
import com.alibaba.tcms.XPushManager;
import com.alibaba.tcms.client.ClientRegInfo;
import com.alibaba.tcms.client.ServiceChooseHelper;
import com.alibaba.tcms.env.EnvManager;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.tcms.env.YWEnvManager;
import com.alibaba.tcms.env.YWEnvType;
import com.alibaba.tcms.notice.PushNotificationManager;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.track.CrashHandler;
import com.alibaba.tcms.util.TcmsCheckVersion;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.log.LogHelper;
import com.alibaba.wxlib.log.LogUpload;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 类注释：与TCMS通信的类
 *
 */
public class TcmsOperWrapper {

    private static final String TAG = "TcmsOperWrapper";
    /**
     * Set only by the static block and never changed afterwards; almost every method checks it
     * before touching TCMS classes.
     */
    private static boolean isNeedTcms;
    /**
     * Only read by getWxEnvType when TCMS is absent; -1 means setEnvType has not been called yet.
     */
    private int envType = -1;

    static {
        // App id 1 enables TCMS without probing. Any other id enables it only if TCMSService can
        // be loaded; a ClassNotFoundException disables it.
        try {
            int appId = IMChannel.getAppId();
            if (appId == 1) {
                isNeedTcms = true;
            } else {
                Class.forName("com.alibaba.tcms.service.TCMSService" );
                isNeedTcms = true;
            }
        } catch (ClassNotFoundException e) {
            isNeedTcms = false;
        }

    }

    public interface CustomPushDataListener {
        void onCustomPushData(String data);
    }
    /**
     * Receives only "activeim" push data, at most once per 5 seconds; all other data goes to the
     * PushListener set instead.
     */
    private static CustomPushDataListener mCustomDataListener;

    public static void setCustomDataListener(CustomPushDataListener listener) {
        mCustomDataListener = listener;
    }

    /**
     * Last non-empty client id that scheduled sendCidRunnable. It lets onClientIdUpdate ignore
     * repeats of the same id, while IMChannel.sClientId is overwritten on every callback.
     */
    private static String sClientId;

    /** 设备ID */
    public String getDeviceId(){
        return isNeedTcms ? XPushManager.getInstance().getDeviceId() : "";
    }

    public void startService(Context ctx) {
        if (isNeedTcms) {
            ServiceChooseHelper.startService(ctx, "");
        }
    }
    /**
     * dump信息到指定文件
     * @param file
     */
    public void dump(String file){
        if(isNeedTcms){
            VConnManager.getInstance().dump(file);
        }
    }
    //tcms TCP连接状态再确认
    public  void requireTcmsStatus(){
        if(isNeedTcms){
            VConnManager.getInstance().requireTcmsStatus();
        }
    }

    //设置tcms是否开启log堆栈收集
    public  void setTcmsCrashHandlerEnable(boolean bEnable){
        if(isNeedTcms){
            CrashHandler.getInstance().setEnable(bEnable);
        }
    }

    //返回tcms是否开启了log堆栈收集
    public  boolean isTcmsCrashHandlerEnable(){
        boolean bRet = false;
        if(isNeedTcms){
            bRet = CrashHandler.getInstance().isEnable();
        }
        return bRet;
    }

    public static void doCheck(String referrer) {
        if (isNeedTcms) {
            TcmsCheckVersion.doCheck(referrer);
        }
    }

    public static void addExtraInfo(String info) {
        if (isNeedTcms) {
            XPushManager.addExtraInfo(info);
        }
    }

    /**
     * Posts to the main looper and clears all notifications 500 ms later; the isNeedTcms check
     * happens inside cancelAllNotification.
     */
    public static void afterLoginSuccess() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 移除所有的通知
                TcmsOperWrapper.cancelAllNotification();
            }

        }, 500);
    }

    public static void cancelNotification(Set<Integer> notifyIds) {
        if (isNeedTcms) {
            PushNotificationManager.getInstance(SysUtil.sApp).cancelAllNotifications(SysUtil.sApp.getPackageName(), notifyIds);
        }
    }

    public static void cancelAllNotification() {
        if (isNeedTcms) {
            PushNotificationManager.getInstance(SysUtil.sApp).cancelAllNotifications(SysUtil.sApp.getPackageName());
        }
    }

    /**
     * Last offset sent to the service. Because it starts at 0, an offset of exactly 0 is not sent
     * until some other offset has been sent first.
     */
    private static int sTimeOffset = 0;
    public static void updateServerTimeToTcms(long serverTM) {
        if (isNeedTcms) {
            // Server minus local time in milliseconds, narrowed to int. For example, server
            // 1,000,500 against local 1,000,000 gives 500; if the previous offset was different,
            // the intent below is sent.
            int timeOffset = (int)(serverTM - System.currentTimeMillis());
            //只在偏移量发生变化时才通知tcms
            if (timeOffset != sTimeOffset) {
                sTimeOffset = timeOffset;
                Intent intent = new Intent("UpdateServerTime");
                intent.setComponent(new ComponentName(SysUtil.sApp, TCMSService.class.getName()));
                intent.putExtra("UpdateServerTimeExtra", sTimeOffset);
                intent.setPackage(SysUtil.sApp.getPackageName());
                SysUtil.startServiceSafely(intent);

                WxLog.d(TAG, "更新服务端时间到tcms，偏移量:"+sTimeOffset);
            }
        }
    }

    void enableHWPush(boolean bEnable) {
        if (isNeedTcms) {
            if (!bEnable) {
                XPushManager.getInstance().disableHWPush();
            } else {
                XPushManager.getInstance().enableHWPush();
            }
        }
    }

    void enableXMPush(boolean bEnable) {
        if (isNeedTcms) {
            if (!bEnable) {
                XPushManager.getInstance().disableXMPush();
            } else {
                XPushManager.getInstance().enableXMPush();
            }
        }
    }

    /**
     * The holder class is initialized on the first call, so the single instance is created lazily
     * and only once under JVM class initialization.
     */
    public static TcmsOperWrapper getInstance() {
        return TcmsOperWrapperHolder.instance;
    }

    private static class TcmsOperWrapperHolder {
        private static TcmsOperWrapper instance = new TcmsOperWrapper();
    }

    public boolean isNeedTcmsOperation() {
        return isNeedTcms;
    }

    public String getPrivateChannelNo() {
        if (isNeedTcms) {
            return VConnManager.getInstance().getPrivateChannelNo();
        }
        return "";
    }

    /**
     * After adding, if a client id is already known, every listener in the set gets
     * onClientIdUpdate, not only the new one. Adding a listener that is already present leaves the
     * set unchanged but still triggers this notification. Callbacks run while the set lock is
     * held.
     */
    static void addPushListener(PushListener listener) {
        if (isNeedTcms) {
            synchronized (sPushListenerSet) {
                sPushListenerSet.add(listener);
                if (sPushListenerSet.size() > 0
                        && !TextUtils.isEmpty(IMChannel.sClientId)) {
                    for (PushListener pl : sPushListenerSet) {
                        pl.onClientIdUpdate(IMChannel.sClientId);
                    }
                }
            }
        }

    }

    /**
     * Every read and write synchronizes on this set, so adds from addPushListener never overlap
     * iteration in the push callbacks.
     */
    private static final Set<PushListener> sPushListenerSet = new HashSet<PushListener>();

    /**
     * Without TCMS the result comes from setEnvType: if it is unset, DEBUG builds throw and other
     * builds fall back to online. With TCMS it is read from EnvManager, and any type other than
     * the four listed maps to online.
     */
    public WXType.WXEnvType getWxEnvType() {
        if (!isNeedTcms) {
            int appId = envType;
            if (appId != -1) {
                return WXType.WXEnvType.valueOf(appId);
            } else {
                if (IMChannel.DEBUG){
                    throw new WXRuntimeException("必须先调用setEnvType(int)进行环境初始化设置！");
                } else {
                    return WXType.WXEnvType.online;
                }
            }
        }
        TcmsEnvType envType;
        envType = EnvManager.getInstance().getCurrentEnvType(SysUtil.sApp);
        if (envType == TcmsEnvType.DAILY) {
            return WXType.WXEnvType.daily;
        } else if (envType == TcmsEnvType.PRE) {
            return WXType.WXEnvType.pre;
        } else if (envType == TcmsEnvType.TEST) {
            return WXType.WXEnvType.test;
        } else if (envType == TcmsEnvType.SANDBOX) {
            return WXType.WXEnvType.sandbox;
        } else {
            return WXType.WXEnvType.online;
        }

    }

    /**
     * 初始化TCMS推送
     *
     * @param app
     * @param appKey
     *            APP_KEY
     * @param envType
     *            环境参数,可选值：WXEnvType.online、WXEnvType.daily
     *            、WXEnvType.pre、WXEnvType.sandbox、WXEnvType.test
     */
    public void prepareTCMS(Application app, String appKey, WXType.WXEnvType envType) {

        if (!isNeedTcms) {
            return;
        }

        // One receiver handles the XPush-enable status, channel-number and network actions sent by
        // the TCMS side.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("com.alibaba.mobileim.TCMS_NOTIFY_XPUSH_ENABLE_ACTION");
        intentFilter.addAction("ChannelNoAction");
        intentFilter.addAction(VConnManager.TCMS_NETWORK_ACTION);
        // From Android 13 a dynamically registered receiver must declare whether it is exported.
        // Older versions instead limit senders to holders of the package-scoped permission string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(new TcmsActionBroadcastReceiver(), intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(new TcmsActionBroadcastReceiver(), intentFilter,
                    app.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }

        // Defaults to ONLINE, so a null or unmatched envType is prepared as online.
        YWEnvType yWEnvType = YWEnvType.ONLINE;
        if (envType == WXType.WXEnvType.online) {
            yWEnvType = YWEnvType.ONLINE;
        } else if (envType == WXType.WXEnvType.daily) {
            yWEnvType = YWEnvType.DAILY;
        } else if (envType == WXType.WXEnvType.pre) {
            yWEnvType = YWEnvType.PRE;
        } else if (envType == WXType.WXEnvType.sandbox){
            yWEnvType = YWEnvType.SANDBOX;
        }else if(envType == WXType.WXEnvType.test){
            yWEnvType = YWEnvType.TEST;
        }

        YWEnvManager.prepare(app, yWEnvType);
        if (SysUtil.isDebug()) {
            WxLog.initLogLevel(3);
        } else {
            WxLog.initLogLevel(0xFF);
        }

        // Posted by onClientIdUpdate. It reads IMChannel.sClientId when it runs, so it uses the
        // newest id and skips entirely when the id is empty. It sends the id to the service,
        // refreshes the device token, then notifies every listener.
        final Runnable sendCidRunnable = new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(IMChannel.sClientId)) {
                    return;
                }
                sendAppCidToTcms(IMChannel.sClientId);
                XPushManager.getInstance().updateDeviceToken();
                synchronized (sPushListenerSet) {
                    for (PushListener pl : sPushListenerSet) {
                        pl.onClientIdUpdate(IMChannel.sClientId);
                    }
                }
            }
        };
        XPushManager.getInstance().init(app, appKey, new PushListener() {
            // Throttle timestamps belonging to this one listener instance. Starting at 0 lets the
            // first message through; with a 5000 ms gap, arrivals at 10,000, 13,000 and 15,001
            // pass, drop and pass.
            long lastRecvTime = 0;
            long lastUploadTime = 0;
            @Override
            public void onCustomPushData(Context ctx, String data) {
                // "activeim" is consumed here and never forwarded. If no custom listener is set it
                // is ignored. Otherwise the foreground flags are set on every arrival, even when
                // the throttle drops the callback.
                if ("activeim".equals(data)) {
                    if(null != mCustomDataListener) {
                        SysUtil.setShouldKeepForeground(true);
                        InetIO.getInstance().java_nSetForeground(1);
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastRecvTime > 5000) { //5s收一次
                            lastRecvTime = currentTime;
                            mCustomDataListener.onCustomPushData(data);
                        }
                    }
                    return;
                }

                // Needs a known client id because the upload is keyed by it. The log is flushed
                // before the async job so buffered lines are included in the written file.
                if ("uploadLog".equals(data)) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastUploadTime > 5000) { //5s收一次
                        lastUploadTime = currentTime;
                        if (!TextUtils.isEmpty(IMChannel.sClientId)) {
                            LogHelper.flush();
                            WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                                @Override
                                public void run() {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                                    String timeString = simpleDateFormat.format(new Date());
                                    // Name is "log_" plus a local-time stamp in yyyyMMdd_HHmmss
                                    // format and ".txt", under the app log path. The connection
                                    // dump is then written into the same file.
                                    String fileName = SysUtil.getLogPath() + "log_" + timeString + ".txt";
                                    LogUpload.writeFileOfDumpAndLog(fileName);
                                    VConnManager.getInstance().dump(fileName);
                                    LogUpload.uploadLogFileWithCmd(IMChannel.sClientId);
                                }
                            });
                        }
                    }
                    return;
                }

                // Any other payload is passed unchanged to every registered PushListener.
                synchronized (sPushListenerSet) {
                    for (PushListener pl : sPushListenerSet) {
                        pl.onCustomPushData(ctx, data);
                    }
                }
            }

            @Override
            public void onClientIdUpdate(String clientId) {
                WxLog.i(TAG, "clientID:" + clientId + ", 将更新后的clientId上报服务器");
                // Overwritten even with an empty id, in which case XPush is marked disabled.
                IMChannel.sClientId = clientId;
                IMChannel.sXpushEnable = !TextUtils.isEmpty(clientId);
                WxLog.i(TAG, "xpush enable:" + IMChannel.sXpushEnable);
                // The remove-then-post pattern debounces. If the id changes at 0 s and again at 1
                // s, only one run happens at 4 s, and it uses the latest id.
                if (!TextUtils.isEmpty(clientId)
                        && !TextUtils.equals(sClientId, clientId)) {
                    sClientId = clientId;
                    WxThreadHandler.getInstance().getHandler().removeCallbacks(sendCidRunnable);
                    WxThreadHandler.getInstance().getHandler().postDelayed(sendCidRunnable, 3000);
                }
            }

            @Override
            public void onServiceStatus(boolean bServiceOK) {
                synchronized (sPushListenerSet) {
                    for (PushListener pl : sPushListenerSet) {
                        pl.onServiceStatus(bServiceOK);
                    }
                }

                // Called on every status callback, whether the service is OK or not.
                ConnectModeSwitchCallback.getInstance().registerConfigChangeEvent();
            }
        });

        // Fetches the current id off the caller's thread; code 0 stores it. This path neither
        // sends the id to the service nor notifies listeners.
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                TCMResult<String> result = XPushManager.getInstance().getClientId();
                if (result.getCode() == 0) {
                    IMChannel.sClientId = result.getData();
                }
            }
        });
    }

    public static void initNotificationConfigs(int icon, int largeIcon, int soundResId) {
        if (isNeedTcms) {
            XPushManager.getInstance().initNotificationConfigs(icon, largeIcon, soundResId);
        }
    }

    public static void initNotificationConfigs(int icon, int largeIcon, String soundUri) {
        if (isNeedTcms) {
            XPushManager.getInstance().initNotificationConfigs(icon, largeIcon, soundUri);
        }
    }

    /**
     * Hands the app's client id to TCMSService through an explicit-component start intent with
     * action "send_app_cid".
     */
    private static void sendAppCidToTcms(String appcid) {
        if (isNeedTcms) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(SysUtil.sApp, TCMSService.class.getName()));
            intent.setAction("send_app_cid");
            intent.putExtra("AppCid", appcid);
            SysUtil.startServiceSafely(intent);
        }
    }

    public void clearWearyCheck() {
        if (isNeedTcms) {
            VConnManager.getInstance().clearWearyCheck();
        }
    }

    public void sendHeartBeat() {
        if (isNeedTcms) {
            VConnManager.getInstance().sendHeartbeat();
        }
    }

    public void disablePush() {
        if (isNeedTcms) {
            XPushManager.getInstance().disableXPush();
        }
    }

    public void enablePush() {
        if (isNeedTcms) {
            XPushManager.getInstance().enableXPush();
        }
    }

    public static void needSound(boolean needSound) {
        if (isNeedTcms) {
            XPushManager.getInstance().needSound(needSound);
        }
    }

    public static void needVibrate(boolean needVibrate) {
        if (isNeedTcms) {
            XPushManager.getInstance().needVibrate(needVibrate);
        }
    }

    public static void setNotDisturbTime(int startHour,int startMinute,int endHour,int endMinute) {
        if (isNeedTcms) {
            XPushManager.getInstance().setNotDisturbTime(startHour, startMinute, endHour, endMinute);
        }
    }

    public static void startTcmsServiceForeground(int notifyId, Notification notify) {
        setTcmsServiceForeground(notifyId, notify);
    }

    /**
     * Passing null leaves the notification and id extras off the intent entirely.
     */
    public static void stopTcmsServiceForeground() {
        setTcmsServiceForeground(0, null);
    }

    private static void setTcmsServiceForeground(int notifyId, Notification notify) {
        if (!isNeedTcms) {
            return;
        }
        Intent intent = new Intent(SysUtil.sApp, TCMSService.class);
        intent.setAction("SetServerForegroundAction");
        if (notify != null) {
            intent.putExtra("SetServerForegroundNfExtra", notify);
            intent.putExtra("SetServerForegroundIdExtra", notifyId);
        }
        SysUtil.startServiceSafely(intent);
    }

    public static boolean isNeedTcms() {
        return isNeedTcms;
    }

    static class TcmsActionBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            WxLog.d(TAG, "action: " + intent.getAction());

            try {
                if ("com.alibaba.mobileim.TCMS_NOTIFY_XPUSH_ENABLE_ACTION".equals(intent.getAction())) {
                    // A null ClientRegInfo means no service could be chosen, and the broadcast is
                    // ignored.
                    ClientRegInfo info = ServiceChooseHelper.chooseService(ctx);
                    if (info == null) {
                        return;
                    }
                    String appName = info.appname;
                    String fromApp = intent
                            .getStringExtra("tcms_action_from");
                    // Only a status broadcast from the app whose service was chosen is applied.
                    if (appName.equals(fromApp)) {
                        // A missing status extra reads as 0.
                        int status = intent.getIntExtra("xpush_enable_status", 0);
                        // Only while relying on XPush: the status is passed to the native layer
                        // and reliance continues only if the status is 1. Once reliance is
                        // dropped, later broadcasts no longer reach InetIO.
                        if (PushManager.isRelyOnXPush()) {
                            InetIO.getInstance().notifyXPushEnableWrapper(status);
                            PushManager.setRelyOnXPush(status == 1);
                        }

                        // Every status other than 1 is counted as one monitor event, whatever the
                        // reliance flag.
                        if (status != 1) {
                            AppMonitorWrapper.counterCommit("XPush", "XPushRely", String.valueOf(status), 1d);
                        }

                        // The latest status is stored whether or not reliance changed.
                        IMPrefsTools.getPreferences(SysUtil.sApp, "xpush_status")
                                .edit()
                                .putInt("xpushStatus", status)
                                .apply();//写入持久存储中
                    }
                } else if ("ChannelNoAction"
                        .equals(intent.getAction())) {
                    String channelNo = intent
                            .getStringExtra("ChannelNo");
                    String fromPackageName = intent.getStringExtra("PackageName");
                    // A channel number is applied only when the broadcast names this app's own
                    // package.
                    if(ctx.getPackageName().equals(fromPackageName)) { //发给自己，确保安全
                        WxLog.d(TAG,
                                "receive ChannelNo in InternalBroadcastReceiver:" + channelNo +", from:" + fromPackageName);
                        InetIO.getInstance().java_nsetChannelNo(channelNo);
                    }

                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Sends the ratio to TCMSService as a float extra under "cR", with action
     * "changeConnectionMode".
     */
    public static void changeConnectionMode(float closeRatio) {
        if (isNeedTcms) {
            WxLog.d(TAG, "changeConnectionMode:" + closeRatio);
            Intent intent = new Intent(SysUtil.sApp, TCMSService.class);
            intent.setAction("changeConnectionMode");
            intent.putExtra("cR", closeRatio);
            intent.setPackage(SysUtil.sApp.getPackageName());
            SysUtil.startServiceSafely(intent);
        }
    }

    /**
     * Not gated by isNeedTcms; the value matters only to getWxEnvType when TCMS is absent. In
     * DEBUG builds it also clears the stored "login_success_address" preference.
     */
    public void setEnvType(int envType) {
        if (IMChannel.DEBUG) {
            IMPrefsTools.setStringPrefs(IMChannel.getApplication(), "login_success_address", "");
        }
        this.envType = envType;
    }
}
