/*
 * Holds the channel's global state in static fields. prepare must run first: it stores the
 * Application and settings and initialises SocketChannel and HttpChannel with the full version
 * name. init then creates the InetIOImpl, registers the network receiver, hooks sSysListener into
 * WXServiceProxy and notifies service-connect listeners. Network-state events from that system
 * listener fan out to the communication-state listeners, and createEgoAccount wraps a per-account
 * WXContext in an EgoAccount.
 */
package com.alibaba.mobileim.channel;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.ICommuStateListener;
import com.alibaba.mobileim.channel.event.IServiceConnectListener;
import com.alibaba.mobileim.channel.service.DataNetworkManager;
import com.alibaba.mobileim.channel.service.IWXSysListener;
import com.alibaba.mobileim.channel.service.InetIOImpl;
import com.alibaba.mobileim.channel.service.InetIOInterface;
import com.alibaba.mobileim.channel.service.WXContextManager;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.exception.WXRuntimeException;
import com.alibaba.wxlib.util.SysUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IM通道的入口：保存应用、环境、appId等全局设置，创建账号，分发服务连接与网络状态
 */
public class IMChannel {

    private static final String TAG = "IMChannel";

    /**
     * prepare overwrites this with SysUtil.isDebug(), so a value set before prepare does not
     * survive it.
     */
    public static boolean DEBUG = false;
    public static int sAppId;
    public static String sAppKey;
    public static String sClientId;
    /** tcms的clientId已注册时为true */
    public static boolean sXpushEnable;

    private static Application sApp;
    /**
     * Defaults to online, and prepare falls back to online again when passed null.
     */
    private static WXType.WXEnvType sEnvType = WXType.WXEnvType.online;
    /**
     * An empty value makes getFullVersionName use the appId as the suffix instead.
     */
    private static String sVersionSuffix = "";
    private static boolean sChannelPublic = true;
    private static InetIOInterface sInetIO;
    /**
     * Set inside init and not reset here, so later init calls return early.
     */
    private static boolean sInited;
    private static CustomPushDataListener sCustomDataListener;

    /**
     * Copy-on-write lists let the dispatch loops iterate while listeners are added or removed on
     * other threads, without ConcurrentModificationException.
     */
    private static final List<IServiceConnectListener> sServiceConnectListeners = new CopyOnWriteArrayList<IServiceConnectListener>();
    private static final List<ICommuStateListener> sCommuStateListeners = new CopyOnWriteArrayList<ICommuStateListener>();

    /** tcms推送的自定义数据（如 activeim）监听 */
    public interface CustomPushDataListener {
        void onCustomPushData(String data);
    }

    private static final IWXSysListener sSysListener = new IWXSysListener() {
        @Override
        public void onWXSysListener(int eventType, int value) {
            // Only net_state events are handled: the int value is converted with
            // WXCommuType.valueOf and the result goes to every registered communication-state
            // listener, and other event types are ignored.
            if (eventType == WXType.WXSysEventType.net_state.getValue()) {
                WXType.WXCommuType type = WXType.WXCommuType.valueOf(value);
                for (ICommuStateListener listener : sCommuStateListeners) {
                    listener.onCommuTypeChange(type);
                }
            }
        }
    };

    /**
     * 设置全局参数：应用、环境、appKey、appId和版本后缀，并按环境初始化长连接与http的服务器地址
     */
    public static void prepare(Application app, WXType.WXEnvType envType, String appKey, int appId,
                               String versionSuffix) {
        // Fails fast because everything below, and init later, depends on a non-null Application.
        if (app == null) {
            throw new WXRuntimeException("application is null.");
        }
        SysUtil.setApplication(app);
        sApp = app;
        sEnvType = envType == null ? WXType.WXEnvType.online : envType;
        sAppKey = appKey;
        sAppId = appId;
        // The appId is also copied into SysUtil, so code reading SysUtil sees the same id.
        SysUtil.sAPPID = appId;
        sVersionSuffix = versionSuffix == null ? "" : versionSuffix;
        DEBUG = SysUtil.isDebug();
        // Must come after sVersionSuffix is set, since getFullVersionName reads it; with a null
        // suffix and appId 3 the result is VERSION_NAME + "_3".
        String versionName = getFullVersionName(appId);
        SocketChannel.initStatic(versionName, sEnvType, WXType.WXDevType.androidphone.getValue(), appId);
        HttpChannel.initStatic(versionName, sEnvType, appId);
        WxLog.i(TAG, "prepare appId=" + appId + " env=" + sEnvType + " version=" + versionName);
    }

    /**
     * 连接通道服务（进程内的网络IO），注册网络变化，然后通知服务连接监听
     */
    public static synchronized void init() {
        // init needs the Application stored by prepare; calling it first throws instead of
        // registering a receiver with a null context.
        if (sApp == null) {
            throw new WXRuntimeException("IMChannel.prepare must be called before init.");
        }
        // Together with synchronized, this flag makes repeat calls do nothing, so the receiver and
        // system listener are registered only once.
        if (sInited) {
            return;
        }
        // The flag is set before the work below, so if a later step throws, a further init call
        // returns early and does not retry.
        sInited = true;
        sInetIO = new InetIOImpl();
        DataNetworkManager dataNetworkManager = DataNetworkManager.getInstance();
        dataNetworkManager.registerNetBroadCastReceiver(sApp);
        WXServiceProxy.getInstance().addWxSysListener(sSysListener, sInetIO, sAppId, dataNetworkManager);
        // Listeners added before init are notified here; ones added afterwards are notified at
        // once by addServiceConnectListener.
        for (IServiceConnectListener listener : sServiceConnectListeners) {
            listener.onServiceConnected();
        }
    }

    /**
     * Null until init has run.
     */
    public static InetIOInterface getIInetIO() {
        return sInetIO;
    }

    public static EgoAccount createEgoAccount(String account) {
        // A null or empty account id throws before any context lookup.
        if (TextUtils.isEmpty(account)) {
            throw new WXRuntimeException("account is empty.");
        }
        try {
            // A RemoteException from the context lookup is rethrown as the unchecked
            // WXRuntimeException, so callers need no checked-exception handling.
            return new EgoAccount(WXContextManager.getInstance().getWXContext(account));
        } catch (RemoteException e) {
            throw new WXRuntimeException(e);
        }
    }

    public static Application getApplication() {
        // Before prepare has run, this falls back to whatever Application SysUtil holds.
        return sApp != null ? sApp : SysUtil.getApplication();
    }

    public static int getAppId() {
        return sAppId;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static WXType.WXEnvType getEnvType() {
        return sEnvType;
    }

    /**
     * 当前使用的服务器环境
     */
    public static WXType.WXEnvType getDomain(Context context) {
        return sEnvType;
    }

    /** 旺信 */
    public static boolean isWxAppId() {
        return sAppId == 1;
    }

    /** 手机淘宝 */
    public static boolean isTBAppid() {
        return sAppId == 3;
    }

    public static String getIMVersion() {
        return VersionInfo.VERSION_NAME;
    }

    public static String getIMVersionCode() {
        return String.valueOf(VersionInfo.VEERSION_CODE);
    }

    /**
     * 版本名，后接版本后缀；appId 不同时后缀不同
     */
    public static String getFullVersionName(int appId) {
        // With sVersionSuffix empty and appId 3 the suffix is "3", giving VERSION_NAME_3; with
        // suffix "abc" the appId is ignored and the result is VERSION_NAME_abc.
        String suffix = TextUtils.isEmpty(sVersionSuffix) ? String.valueOf(appId) : sVersionSuffix;
        return VersionInfo.VERSION_NAME + "_" + suffix;
    }

    public static void addServiceConnectListener(IServiceConnectListener listener) {
        // A null listener or one already present (by equals) is ignored.
        if (listener != null && !sServiceConnectListeners.contains(listener)) {
            sServiceConnectListeners.add(listener);
            // A listener registered after init would otherwise miss the one-time connect
            // notification, so it is called right away.
            if (sInited) {
                listener.onServiceConnected();
            }
        }
    }

    public static void addCommuStateListener(ICommuStateListener listener) {
        // Null and already-registered listeners are skipped, so each listener is called once per
        // net_state event.
        if (listener != null && !sCommuStateListeners.contains(listener)) {
            sCommuStateListeners.add(listener);
        }
    }

    public static void removeCommuStateListener(ICommuStateListener listener) {
        // Removing a listener that was never added has no effect.
        sCommuStateListeners.remove(listener);
    }

    public static void setChannelPublic(boolean isPublic) {
        sChannelPublic = isPublic;
    }

    public static boolean isChannelPublic() {
        return sChannelPublic;
    }

    public static void setCustomDataListener(CustomPushDataListener listener) {
        sCustomDataListener = listener;
    }

    public static CustomPushDataListener getCustomDataListener() {
        return sCustomDataListener;
    }

    /**
     * 记录通道上报的调试数据（连接状态、激活等）
     */
    public static void handleDebugData(String key, String value) {
        // The key and value are only written to the debug log.
        WxLog.d(TAG, "handleDebugData key=" + key + " value=" + value);
    }
}
