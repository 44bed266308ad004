package com.alibaba.tcms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.action.param.CallTcmsParam;
import com.alibaba.tcms.client.ResultMessage;
import com.alibaba.tcms.client.ServiceChooseHelper;
import com.alibaba.tcms.env.TcmsEnvType;
import com.alibaba.tcms.hwpush.HWBroadcastReceiver;
import com.alibaba.tcms.hwpush.HWPushPluginFactoryManager;
import com.alibaba.tcms.hwpush.interfacex.IHuaweiPushManager;
import com.alibaba.tcms.hwpush.interfacex.IHuaweiPushPluginFactory;
import com.alibaba.tcms.mipush.MiPushPluginFactoryManager;
import com.alibaba.tcms.mipush.interfacex.IMiPushManager;
import com.alibaba.tcms.mipush.interfacex.IMiPushPluginFactory;
import com.alibaba.tcms.notice.NotificationAppConfig;
import com.alibaba.tcms.parser.TCMResultParser;
import com.alibaba.tcms.service.TCMSService;
import com.alibaba.tcms.vconn.ChannelConnectionListener;
import com.alibaba.wxlib.log.DumpCenter;
import com.alibaba.wxlib.store.PersistManager;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.AppMonitorWrapper;
import com.alibaba.wxlib.util.EMUICheckUtil;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.IWxCallback;
import com.alibaba.wxlib.util.MIUICheckUtil;
import com.alibaba.wxlib.util.SysUtil;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * TCMS 推送，进程间交互类
 */
public class XPushManager implements IPushManager, DumpCenter.IDumpListener {

    /**
     * Also serves as the dump argument that selects this class's output in dump().
     */
    private static final String TAG = "XPushManager";
    /**
     * Name of the preferences file whose "enableXPush" entry seeds pushEnable during init.
     */
    private static final String XPUSH_CONFIG = "XPushConfigs";
    /**
     * Created on first use by getInstance, which holds the class lock so only one instance is ever
     * built.
     */
    private static XPushManager instance;
    /**
     * Assigned only as a side effect of hasMiPushModule; stays null until a plugin factory is
     * present and returns a manager.
     */
    private IMiPushManager miPushManager;
    /**
     * Assigned only as a side effect of hasHwPushModule when a plugin factory exists; otherwise it
     * stays null.
     */
    private IHuaweiPushManager hwPusManager;
    /**
     * Shared fallbacks returned whenever a reply is null, empty or unparsable. Failures with code
     * 98 build a fresh result instead, so this class never alters these shared objects.
     */
    private static TCMResult<String> emptyStringResult = new TCMResult<String>();
    private static TCMResult<Boolean> emptyBooleanResult = new TCMResult<Boolean>();
    /**
     * Filled by the public initMiPushParam overload, or from manifest metadata by the private one
     * when still empty; init skips mi push registration if either value is empty.
     */
    private String miPushAppKey;
    private String miPushAppId;
    /**
     * When a channel flag is false, updateDeviceToken still selects that channel's token but sends
     * it with a blank value.
     */
    private boolean hwPushEnable = false;
    private boolean xmPushEnable = true;
    /**
     * Keeps the two local receivers from being registered twice; recycle does not reset it.
     */
    private boolean hwReceiverRegistered = false;

    private XPushManager() {
    }

    public static synchronized XPushManager getInstance() {
        if (instance == null) {
            instance = new XPushManager();
        }
        return instance;
    }

    /**
     * Cached only once non-empty, so a miss reads storage again on the next call.
     */
    private String deviceId;

    /**
     * 获取YWSDK设备唯一标识，以辨识手机
     *
     * @return did
     */
    public synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // The stored value packs ids joined by "___", and the first part is the device id:
        // "d1___x" yields "d1". An empty stored value makes the method return "" without caching
        // anything.
        String funchId = PersistManager.getInstance().getString(SysUtil.sApp, "push_device_id_key_v1", "");
        if (!TextUtils.isEmpty(funchId)) {
            String[] ids = funchId.split("___");
            if (ids != null && ids.length > 0) {
                deviceId = ids[0];
                return deviceId;
            }
        }
        return "";
    }

    /**
     * Set by init and read by every service call and every preference key here; methods that need
     * it answer code 98 while it is empty.
     */
    public static String appKey;

    /**
     * 获取YWSDK用户唯一标识，以辨识帐号
     *
     * @return cid
     */
    @Override
    public synchronized TCMResult<String> getClientId() {
        // Resolves the id in three steps: a validated cached value, else a blocking service call,
        // else the shared empty result. Because it throws on the main thread, it must be called
        // from a worker.
        WxLog.d(TAG, "getClientId()");
        checkContext();
        throwIfOnMainThread();

        // Code 98 is returned on a fresh object so the shared empty result keeps its state.
        TCMResult<String> result = emptyStringResult;
        if (TextUtils.isEmpty(appKey)) {
            WxLog.d(TAG, "getClientId(), appKey is empty!");
            result = new TCMResult<String>();
            result.setCode(98);
            return result;
        }

        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
        // The cache key is per appKey; getClientId(String), updateDeviceToken and dump read the
        // same entry.
        String cid = defaultSharedPreferences.getString("push_client_id_key_" + appKey, "");
        if (!TextUtils.isEmpty(cid)) {
            WxLog.i(TAG, "get client id from preferences:" + cid + " appkey:" + appKey);
            String deviceId = getDeviceId();
            // A cached id is trusted only when both ids are longer than 8 characters and share
            // their first 8: cid "ABCDEFGH-1" with did "ABCDEFGH-2" returns at once. If either id
            // has 8 or fewer characters, or the prefixes differ, the service is asked again.
            if (cid.length() > 8 && deviceId.length() > 8) {
                String cidPrefix = cid.substring(0, 8);
                String didPrefix = deviceId.substring(0, 8);
                if (cidPrefix.equals(didPrefix)) {
                    result = new TCMResult<String>();
                    result.setCode(0);
                    result.setData(cid);
                    return result;
                } else {
                    WxLog.d(TAG, "cid和did前缀不一样");
                }
            }
        }

        // Blocking round-trip; a null message or an empty payload falls back to the shared empty
        // result.
        ResultMessage resultMessage = callPushService(new CallTcmsParam(appKey).toString(), "xpushnative://xpush/getClientId");
        if (resultMessage == null) {
            return emptyStringResult;
        }
        String data = resultMessage.getResult();
        if (TextUtils.isEmpty(data)) {
            return emptyStringResult;
        }
        // 解析返回数据
        result = new TCMResultParser<String>() {
            @Override
            protected String convertData(Object data) {
                // The payload is taken as its string form; a null payload gives null data.
                return data != null ? data.toString() : null;
            }
        }.unPackData(data);
        if (result == null) {
            result = emptyStringResult;
        }
        // A successful id is written to the editor first, and the checks below may overwrite it
        // with "" before the single commit.
        if (result.isSuccess()) {
            //检查cid，did前缀是否一致
            SharedPreferences.Editor editor = defaultSharedPreferences.edit();
            editor.putString("push_client_id_key_" + appKey, result.getData());
            WxLog.d(TAG, "getClientId()->did:" + getDeviceId() + ", cid:" + result.getData());
            if (result.getData().length() > 8 && getDeviceId().length() > 8) {
                String cidPrefix = result.getData().substring(0, 8);
                String didPrefix = getDeviceId().substring(0, 8);
                if (!cidPrefix.equals(didPrefix)) {
                    // A prefix mismatch reports failure code "-1", returns the empty result and
                    // clears the cached id so the next call asks the service again.
                    AppMonitorWrapper.alarmCommitFail("XPush", "XPushIds", "-1", "did和cid前缀不一致");
                    result = emptyStringResult;
                    editor.putString("push_client_id_key_" + appKey, "");
                } else {
                    AppMonitorWrapper.alarmCommitSuccess("XPush", "XPushIds");
                }
            } else {
                // did 为空时不上报
                if (!TextUtils.isEmpty(getDeviceId())) {
                    // When either id has 8 or fewer characters and the device id is non-empty,
                    // failure "-2" is reported and the id discarded. With an empty device id the
                    // successful result is kept and stored unchecked.
                    AppMonitorWrapper.alarmCommitFail("XPush", "XPushIds", "-2", "did:" + getDeviceId() + "或者cid:" + result.getData() + "为空!");
                    result = emptyStringResult;
                    editor.putString("push_client_id_key_" + appKey, "");
                }
            }
            // One synchronous commit covers both the store and any clearing done above.
            editor.commit();
        }
        return result;
    }

    /**
     * 设置帐号别名
     */
    @Override
    public TCMResult<Boolean> setTag(String tag) {
        // Sends the tag in str1 to the setTags endpoint; the reply payload is read as a boolean.
        checkContext();
        throwIfOnMainThread();

        TCMResult<Boolean> result = emptyBooleanResult;
        if (TextUtils.isEmpty(appKey)) {
            result = new TCMResult<Boolean>();
            result.setCode(98);
            return result;
        }
        CallTcmsParam param = new CallTcmsParam(appKey);
        param.str1 = tag;
        ResultMessage resultMsg = callPushService(param.toString(), "xpushnative://xpush/setTags");
        if (resultMsg == null) {
            return emptyBooleanResult;
        }
        String data = resultMsg.getResult();
        if (TextUtils.isEmpty(data)) {
            return emptyBooleanResult;
        }
        // 解析返回数据
        result = new TCMResultParser<Boolean>() {
            @Override
            protected Boolean convertData(Object data) {
                return data != null ? Boolean.parseBoolean(data.toString()) : null;
            }
        }.unPackData(data);
        if (result == null) {
            result = emptyBooleanResult;
        }
        return result;
    }

    /**
     * 通过tag标记设备(达到推送给某设备的效果)
     *
     * @param tag 唯一标签
     * @return 是否绑定成功
     */
    public TCMResult<Boolean> bindAlias(String tag) {
        // Same round-trip as setTag, aimed at the bindAlias endpoint; any non-"true" payload
        // parses to false.
        checkContext();
        throwIfOnMainThread();

        TCMResult<Boolean> result = emptyBooleanResult;
        if (TextUtils.isEmpty(appKey)) {
            result = new TCMResult<Boolean>();
            result.setCode(98);
            return result;
        }
        CallTcmsParam param = new CallTcmsParam(appKey);
        param.str1 = tag;
        ResultMessage resultMsg = callPushService(param.toString(), "xpushnative://xpush/bindAlias");
        if (resultMsg == null) {
            return emptyBooleanResult;
        }
        String data = resultMsg.getResult();
        if (TextUtils.isEmpty(data)) {
            return emptyBooleanResult;
        }
        // 解析返回数据
        result = new TCMResultParser<Boolean>() {
            @Override
            protected Boolean convertData(Object data) {
                return data != null ? Boolean.parseBoolean(data.toString()) : null;
            }
        }.unPackData(data);
        if (result == null) {
            result = emptyBooleanResult;
        }
        return result;
    }

    /**
     * 解除唯一标签，接触对设备的绑定效果
     *
     * @param tag 唯一标签
     * @return 是否解除绑定标签成功
     */
    public TCMResult<Boolean> unbindAlias(String tag) {
        // Mirrors bindAlias, aimed at the unbindAlias endpoint.
        checkContext();
        throwIfOnMainThread();

        TCMResult<Boolean> result = emptyBooleanResult;
        if (TextUtils.isEmpty(appKey)) {
            result = new TCMResult<Boolean>();
            result.setCode(98);
            return result;
        }
        CallTcmsParam param = new CallTcmsParam(appKey);
        param.str1 = tag;
        ResultMessage resultMsg = callPushService(param.toString(), "xpushnative://xpush/unbindAlias");
        if (resultMsg == null) {
            return emptyBooleanResult;
        }
        String data = resultMsg.getResult();
        if (TextUtils.isEmpty(data)) {
            return emptyBooleanResult;
        }
        // 解析返回数据
        result = new TCMResultParser<Boolean>() {
            @Override
            protected Boolean convertData(Object data) {
                return data != null ? Boolean.parseBoolean(data.toString()) : null;
            }
        }.unPackData(data);
        if (result == null) {
            result = emptyBooleanResult;
        }
        return result;
    }

    /**
     * Blocking form whose reply may be null; every synchronous call here goes through it.
     */
    private ResultMessage callPushService(final String param, final String url) {
        return VConnManager.getInstance().callPushService(param, url);
    }

    /**
     * Asynchronous form; the outcome arrives only through the callback, as used for device token
     * updates.
     */
    private void callPushService(final String param, final String url, final IWxCallback callback) {
        VConnManager.getInstance().callPushService(param, url, callback);
    }

    /**
     * Replaces the listener that init registered.
     */
    public void setPushListener(PushListener listener) {
        TCMListenerManager.getInstance().setTcmListener(listener);
    }

    /**
     * Set at the end of init and cleared by recycle.
     */
    private boolean inited;

    @Override
    public void init(final Context context, final String appKey, final PushListener listener) {
        // Calls after a successful init are ignored until recycle runs.
        if (inited) {
            return;
        }

        // Stored before anything else so the delayed tasks and all later service calls see the
        // key.
        XPushManager.appKey = appKey;
        // 读取是否启用推送
        pushEnable = IMPrefsTools.getPreferences(SysUtil.sApp, XPUSH_CONFIG).getBoolean("enableXPush", pushEnable);

        // Read now so the icon is set once the vendor setup has been scheduled.
        final int appIcon = context.getApplicationInfo().icon;

        // hasMiPushModule also creates miPushManager, which the delayed task below relies on.
        if (MIUICheckUtil.isMIUI() && hasMiPushModule()) {
            WxLog.d(TAG, "MIUI手机，注册小米push");
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // Runs on the main looper after 8000 ms. It reads the manifest credentials only when
            // the plugin reports support, and it calls the plugin's init only when both
            // credentials are non-empty.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (miPushManager != null && miPushManager.isSupportMiPush()) {
                        initMiPushParam();
                    }

                    if (TextUtils.isEmpty(miPushAppKey) || TextUtils.isEmpty(miPushAppId)) {
                        if (MIUICheckUtil.isMIUI()) {
                            WxLog.e(TAG, "用户没有在AndroidManifest中填写小米push的appKey和appId");
                        }
                    } else {
                        WxLog.d(TAG, "miPushAppKey:" + miPushAppKey + ", miPushAppId:" + miPushAppId);
                        if (miPushManager != null) {
                            miPushManager.setDebug(SysUtil.isDebug());
                            miPushManager.init(context, miPushAppId, miPushAppKey, appKey);
                        }
                    }
                }
            }, 8000);
        } else if (SysUtil.isDebug()) {
            WxLog.d(TAG, "非MIUI手机，不注册小米push");
        }

        isSupportGoogleService(context);

        // EMUI registration also requires SysUtil.sAPPID to differ from 1, and it is scheduled
        // only when the plugin reports support.
        if (EMUICheckUtil.isEMUI() && hasHwPushModule() && SysUtil.sAPPID != 1) {
            if (hwPusManager != null && hwPusManager.isSupportHWPush()) {
                // 延时注册华为push
                final Handler mainHandler = new Handler(Looper.getMainLooper());
                // After 8000 ms it registers the token and message receivers once, then runs the
                // plugin's init on a pool thread rather than the main thread.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 华为push广播监听
                        if (!hwReceiverRegistered) {
                            hwReceiverRegistered = true;
                            LocalBroadcastManager.getInstance(context).registerReceiver(new HWBroadcastReceiver(),
                                    new IntentFilter("com.alibaba.hwpush.action_token"));
                            LocalBroadcastManager.getInstance(context).registerReceiver(new HWBroadcastReceiver(),
                                    new IntentFilter("com.alibaba.hwpush.action_msg"));
                        }

                        WxLog.i(TAG, "华为手机，注册华为Push");
                        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
                            @Override
                            public void run() {
                                hwPusManager.init(context);
                            }
                        });
                    }
                }, 8000);
            }
        }

        // 设置通知图标的信息
        setNoticeAppIcon(appIcon);

        // Starts the connection. Only a failure reaches the listener, as onServiceStatus(false);
        // success is ignored here.
        VConnManager.getInstance().init(context, appKey, new ChannelConnectionListener() {

            @Override
            public void channelConnectSuccess() {
            }

            @Override
            public void channelConnectFails() {
                if (listener != null) {
                    listener.onServiceStatus(false);
                }
            }
        });
        // The listener and inited are set last, so if any earlier step throws, inited stays false
        // and init can run again.
        TCMListenerManager.getInstance().setTcmListener(listener);
        inited = true;
    }

    /**
     * 停止接收push消息
     */
    public void recycle() {
        // No-op unless init completed.
        if (!inited) {
            return;
        }

        // Stops the push service; clearing inited afterwards lets a later init run again.
        ServiceChooseHelper.stopService(SysUtil.sApp);

        inited = false;
    }

    /**
     * Shared by enablePush() and disablePush(): the flag travels in bool1 to the setAppStauts
     * endpoint, and the reply is read as a boolean.
     */
    private TCMResult<Boolean> enablePush(boolean enable) {
        checkContext();
        throwIfOnMainThread();

        TCMResult<Boolean> result = emptyBooleanResult;
        if (TextUtils.isEmpty(appKey)) {
            result = new TCMResult<Boolean>();
            result.setCode(98);
            return result;
        }
        CallTcmsParam param = new CallTcmsParam(appKey);
        param.bool1 = enable;
        ResultMessage resultMsg = callPushService(param.toString(), "xpushnative://xpush/setAppStauts");
        if (resultMsg == null) {
            return emptyBooleanResult;
        }
        String data = resultMsg.getResult();
        if (TextUtils.isEmpty(data)) {
            return emptyBooleanResult;
        }
        // 解析返回数据
        result = new TCMResultParser<Boolean>() {
            @Override
            protected Boolean convertData(Object data) {
                return data != null ? Boolean.parseBoolean(data.toString()) : null;
            }
        }.unPackData(data);
        if (result == null) {
            result = emptyBooleanResult;
        }
        return result;
    }

    /**
     * 删除帐号别名
     */
    @Override
    public TCMResult<Boolean> unsetTag(String tag) {
        // Same round-trip as setTag, aimed at the unsetTag endpoint.
        checkContext();
        throwIfOnMainThread();

        TCMResult<Boolean> result = emptyBooleanResult;
        if (TextUtils.isEmpty(appKey)) {
            result = new TCMResult<Boolean>();
            result.setCode(98);
            return result;
        }
        CallTcmsParam param = new CallTcmsParam(appKey);
        param.str1 = tag;
        ResultMessage resultMsg = callPushService(param.toString(), "xpushnative://xpush/unsetTag");
        if (resultMsg == null) {
            return emptyBooleanResult;
        }
        String data = resultMsg.getResult();
        if (TextUtils.isEmpty(data)) {
            return emptyBooleanResult;
        }
        // 解析返回数据
        result = new TCMResultParser<Boolean>() {
            @Override
            protected Boolean convertData(Object data) {
                return data != null ? Boolean.parseBoolean(data.toString()) : null;
            }
        }.unPackData(data);
        if (result == null) {
            result = emptyBooleanResult;
        }
        return result;
    }

    TCMResult<Boolean> unRegClientId() {
        // Uses the appKey currently stored by init.
        return unRegClientId(appKey);
    }

    TCMResult<Boolean> unRegClientId(String appKey) {
        WxLog.i(TAG, "unRegClientId for:" + appKey);
        checkContext();
        throwIfOnMainThread();

        TCMResult<Boolean> result = emptyBooleanResult;
        // The guard checks the static appKey, not the parameter; the parameter itself is sent as
        // the raw payload instead of a CallTcmsParam string.
        if (TextUtils.isEmpty(XPushManager.appKey)) {
            result = new TCMResult<Boolean>();
            result.setCode(98);
            return result;
        }
        ResultMessage resultMsg = callPushService(appKey, "xpushnative://xpush/unregClientId");
        if (resultMsg == null) {
            return emptyBooleanResult;
        }
        String data = resultMsg.getResult();
        if (TextUtils.isEmpty(data)) {
            return emptyBooleanResult;
        }
        // 解析返回数据
        result = new TCMResultParser<Boolean>() {
            @Override
            protected Boolean convertData(Object data) {
                return data != null ? Boolean.parseBoolean(data.toString()) : null;
            }
        }.unPackData(data);
        if (result == null) {
            result = emptyBooleanResult;
        }
        return result;
    }

    @Override
    public String getMessageType(Intent intent) {
        // The getters below only read intent extras; they return null when the extra is absent.
        return intent.getStringExtra("xpush_type");
    }

    public long getMessageId(Intent intent) {
        // Returns 0 when the message id extra is absent.
        return intent.getLongExtra("xpush_msg_id", 0);
    }

    @Override
    public String getMessage(Intent intent) {
        return intent.getStringExtra("xpush_data");
    }

    @Override
    public String getMessageSign(Intent intent) {
        return intent.getStringExtra("xpush_msg_sign");
    }

    @Override
    public TCMResult<Boolean> enablePush() {
        return enablePush(true);
    }

    @Override
    public TCMResult<Boolean> disablePush() {
        return enablePush(false);
    }

    // 标识Xpush功能是否开启
    private boolean pushEnable = true;

    /**
     * Acts only on a false-to-true change, then re-sends the device token.
     */
    public void enableXPush() {
        if (!pushEnable) {
            pushEnable = true;
            updateDeviceToken();
        }
    }

    public void disableXPush() {
        // The flag is cleared before unbindDeviceToken, so the unbind sends a blank built-in
        // token.
        if (pushEnable) {
            pushEnable = false;
            unbindDeviceToken();
        }
    }

    @Override
    public void setNoticeAppIcon(int ico) {
        // Stored in static notification config, shared by everything in the process.
        NotificationAppConfig.appIcon = ico;
    }

    @Override
    public void setNoticeSound(int resId) {
        NotificationAppConfig.appNoticeSound = resId;
    }

    private void checkContext() {

    }

    /**
     * 避免在主线程调用接口产生阻塞
     */
    private void throwIfOnMainThread() {
        // Comparing loopers detects the main thread; every blocking method calls this before
        // touching the service.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("TCMSManager must be invoked not in the main thread.");
        }
    }

    /**
     * 获取服务端时间
     */
    @Override
    public long getServiceTime() {
        throwIfOnMainThread();
        // Local time is captured before the call and returned when the reply is missing, failed or
        // not positive.
        long serviceTime = System.currentTimeMillis();

        ResultMessage resultMsg = callPushService(null, "xpushnative://xpush/getServiceTime");
        if (resultMsg == null) {
            return serviceTime;
        }
        String data = resultMsg.getResult();
        if (TextUtils.isEmpty(data)) {
            return serviceTime;
        }
        // 解析返回数据
        TCMResult<Long> result = new TCMResultParser<Long>() {
            @Override
            protected Long convertData(Object data) {
                return data != null ? Long.parseLong(data.toString()) : null;
            }
        }.unPackData(data);
        if (result == null) {
            result = new TCMResult<Long>();
        }
        if (result.isSuccess()) {
            long time = result.getData().longValue();
            // Only a positive server time is used: a reply of 0 returns the local clock.
            if (time > 0) {
                return time;
            }
        }
        return serviceTime;
    }

    /**
     * 调试开关
     *
     * @param debug 调试级别
     */
    public void setDebug(final int debug) {
        // Posted to the thread pool so callers on any thread can use it; the level is sent as a
        // decimal string and the reply is ignored.
        WXThreadPoolMgr.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callPushService("" + debug, "xpushnative://xpush/setDebug");
            }
        });
    }

    public void switchEnv(TcmsEnvType value) {
        // The enum ordinal is what is sent, so TcmsEnvType's order must match what the service
        // expects.
        final int envCode = value.ordinal();
        WXThreadPoolMgr.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callPushService("" + envCode, "xpushnative://xpush/switchEnv");
            }
        });
        // Clears the entire default preferences file on the caller's thread, including cached
        // client ids, so the next getClientId() asks the service again. This may happen before the
        // posted switch call runs.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
        SharedPreferences.Editor edit = sp.edit();
        edit.clear();
        edit.commit();
    }

    public void uploadLogFile() {
        // Fire-and-forget on the pool with an empty payload.
        WXThreadPoolMgr.getInstance().post(new Runnable() {
            @Override
            public void run() {
                callPushService("", "xpushnative://xpush/fileLogUpload");
            }
        });
    }

    /**
     * 添加额外的用户行为埋点数据，支持多个，以";"分隔
     */
    public static synchronized void addExtraInfo(String extra) {
        // Creation and appends share the class lock; adding "a" then "b" gives "a;b;". The buffer
        // is sent as the log_extra extra of each event.
        if (extraInfo == null) {
            extraInfo = new StringBuffer();
        }
        extraInfo.append(extra).append(";");
    }

    public static StringBuffer extraInfo;

    /**
     * 用户行为日志上传
     *
     * @param realTime 是否实时上传
     */
    public void commitEvent(int type, String eventId, String page, String arg1, String arg2, String arg3, Properties args, boolean realTime, String appKey) {
        // Sends the event as an intent straight to TCMSService instead of going through
        // VConnManager.
        throwIfOnMainThread();
        Intent intent = new Intent();
        intent.putExtra("command", "xpushnative://xpush/userTrackEvent?null");
        intent.putExtra("log_type", type);
        intent.putExtra("log_event_id", eventId);
        // Null strings become "" so every log_ extra is always present.
        intent.putExtra("log_page", (page == null) ? "" : page);
        intent.putExtra("log_arg1", (arg1 == null) ? "" : arg1);
        intent.putExtra("log_arg2", (arg2 == null) ? "" : arg2);
        intent.putExtra("log_arg3", (arg3 == null) ? "" : arg3);
        // The appKey, extra info and signature are added only when non-empty.
        if (!TextUtils.isEmpty(appKey)) {
            intent.putExtra("log_appkey", appKey);
        }
        intent.putExtra("log_with_report", realTime);
        if (!TextUtils.isEmpty(extraInfo)) {
            intent.putExtra("log_extra", extraInfo.toString());
        }
        if (!TextUtils.isEmpty(SysUtil.sSignature)) {
            intent.putExtra("log_sig", SysUtil.sSignature);
        }
        if (args != null && !args.isEmpty()) {
            // Keys and values must be Strings or the casts throw ClassCastException; a key named
            // like a log_ extra overwrites it.
            for (Map.Entry<Object, Object> entry : args.entrySet()) {
                intent.putExtra((String) entry.getKey(), (String) entry.getValue());
            }
        }

        // The target package comes from the process ServiceChooseHelper picks, combined with
        // TCMSService's class name.
        String targetProcess = ServiceChooseHelper.chooseService(SysUtil.sApp).appname;
        ComponentName componentName = new ComponentName(targetProcess, TCMSService.class.getName());
        intent.setComponent(componentName);

        SysUtil.startServiceSafely(intent);
    }

    /**
     * 停止接收push消息
     */
    public void stopService() {
        // Both service controls delegate to VConnManager.
        VConnManager.getInstance().stopService();
    }


    /**
     * 启动服务
     */
    public void startService() {
        VConnManager.getInstance().startService();
    }

    public TcmsEnvType getCurrentEnv() {
        SharedPreferences defSp = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
        // Stored ordinal, defaulting to 0; a value past the enum's end maps to ONLINE.
        int ordinal = defSp.getInt("TCMS_ENV", 0);
        if (ordinal >= TcmsEnvType.values().length) {
            return TcmsEnvType.ONLINE;
        }
        return TcmsEnvType.values()[ordinal];
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Prints only when the first argument equals TAG; it includes the cached client id as
        // stored.
        if (args != null && args.length > 0) {
            if (TAG.equals(args[0])) {
                writer.println(TAG + " Info:");
                writer.println(" appKey:" + appKey);
                writer.println(" did:" + getDeviceId());
                SharedPreferences defSp = PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp);
                writer.println(" AppCid:" + defSp.getString("push_client_id_key_" + appKey, ""));
            }
        }
    }

    /**
     * Holds the client-id-plus-token keys of updates still awaiting a reply.
     */
    private Set<String> updateDeviceTokenCache = new HashSet<String>();

    public void updateDeviceToken() {
        // Nothing is sent while push is disabled.
        if (!pushEnable) {
            WxLog.d(TAG, "pushEnable is false!");
            return;
        }
        // Reads only the cached client id and makes no service call, so nothing is sent until
        // getClientId() has stored one.
        final String cid = getClientId(appKey);
        if (TextUtils.isEmpty(cid)) {
            WxLog.d(TAG, "clientId is empty!");
            return;
        }
        WXThreadPoolMgr.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The built-in token is the default, the MIUI mi token replaces it, and the EMUI
                // HW token is applied last, so it wins when both checks pass. A disabled vendor
                // channel sends its token with an empty value.
                DeviceToken deviceToken = getXPushToken();

                if (MIUICheckUtil.isMIUI() && hasMiPushModule()) {
                    deviceToken = getMiPushToken();
                    if (!xmPushEnable) {
                        deviceToken.setValue("");
                    }
                }

                //华为push
                if (EMUICheckUtil.isEMUI() && hasHwPushModule()) {
                    deviceToken = getHWPushToken();
                    if (!hwPushEnable) {
                        deviceToken.setValue("");
                    }
                }

                // The key joins the client id and token value: cid "c1" and token "t9" give
                // "c1t9". A repeat posted while that update is pending is dropped, and both
                // callbacks remove the key so a later retry can proceed.
                final String key = cid + deviceToken.getValue();
                if (updateDeviceTokenCache.contains(key)) {
                    WxLog.d(TAG, "tokens are updating!");
                    return;
                }
                updateDeviceTokenCache.add(key);
                updateDeviceToken(cid, deviceToken, new IWxCallback() {

                    @Override
                    public void onSuccess(Object... arg0) {
                        updateDeviceTokenCache.remove(key);
                        // The first callback argument is cast to ResultMessage; only code 0 counts
                        // as success, and a null message is reported as "null".
                        ResultMessage rm = (ResultMessage) arg0[0];
                        if (rm != null && rm.getCode() == 0) {
                            WxLog.d(TAG, "updateDeviceToken success.");
                            AppMonitorWrapper.alarmCommitSuccess("XPUSH", "XPUSH_UDTOKEN");
                        } else {
                            String retCode = rm == null ? "null" : "" + rm.getCode();
                            WxLog.w(TAG, "updateDeviceToken failed,retCode: " + retCode);
                            AppMonitorWrapper.alarmCommitFail("XPUSH", "XPUSH_UDTOKEN", retCode, "");
                        }
                    }

                    @Override
                    public void onProgress(int arg0) {

                    }

                    @Override
                    public void onError(int arg0, String arg1) {
                        updateDeviceTokenCache.remove(key);
                        WxLog.w(TAG, "updateDeviceToken failed,retCode: " + arg0);
                        AppMonitorWrapper.alarmCommitFail("XPUSH", "XPUSH_UDTOKEN", "" + arg0, "");
                    }
                });

            }
        });

    }

    private void unbindDeviceToken() {
        // Needs a cached client id and then runs off the caller's thread.
        final String cid = getClientId(appKey);
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                // The built-in token is blanked when push is off. On MIUI or EMUI the vendor token
                // replaces it and is always blanked, even without the plugin, since the getters
                // then return an empty token. The reply is ignored.
                DeviceToken xpushToken = getXPushToken();

                if (!pushEnable) {
                    xpushToken.setValue("");
                }

                if (MIUICheckUtil.isMIUI()) {
                    xpushToken = getMiPushToken();
                    xpushToken.setValue("");
                }

                if (EMUICheckUtil.isEMUI()) {
                    xpushToken = getHWPushToken();
                    xpushToken.setValue("");
                }

                updateDeviceToken(cid, xpushToken, new IWxCallback() {

                    @Override
                    public void onSuccess(Object... arg0) {
                    }

                    @Override
                    public void onProgress(int arg0) {
                    }

                    @Override
                    public void onError(int arg0, String arg1) {
                    }
                });
            }
        });

    }

    private void updateDeviceToken(String clientId, DeviceToken deviceToken, IWxCallback cb) {
        // Returns silently for an empty client id or a null token; otherwise it sends the client
        // id in str1 and the token asynchronously.
        throwIfOnMainThread();
        WxLog.d(TAG, "clientId:" + clientId + ", DeviceToken:" + deviceToken);
        if (TextUtils.isEmpty(clientId) || deviceToken == null) {
            return;
        }
        CallTcmsParam param = new CallTcmsParam(appKey);
        param.str1 = clientId;
        param.token = deviceToken;
        callPushService(param.toString(), "xpushnative://xpush/updateDeviceToken", cb);
    }

    private DeviceToken getMiPushToken() {
        // A token without the mi module keeps DeviceToken's defaults.
        DeviceToken token = new DeviceToken();
        if (!hasMiPushModule()) {
            return token;
        }
        // The registration id is stored per appKey; only when SysUtil.sAPPID is 1 does an empty
        // value fall back to the older "MIPUSH" store.
        String registId = IMPrefsTools.getPreferences(SysUtil.sApp, "push_sp").getString("miPush_regId_key_" + appKey, "");
        if (TextUtils.isEmpty(registId)) {
            //获取旧的APP用户标识
            if (SysUtil.sAPPID == 1) {
                registId = IMPrefsTools.getPreferences(SysUtil.sApp, "MIPUSH").getString("id", "");
            }
        }
        // Type 2 with cert "production" marks this as the mi channel token.
        token.setCert("production");
        token.setType(2);
        token.setValue(registId);
        return token;
    }

    public DeviceToken getXPushToken() {
        // Type 6 carries the cached client id, which may be empty.
        String cid = getClientId(appKey);
        DeviceToken deviceToken = new DeviceToken();
        deviceToken.setCert("production");
        deviceToken.setType(6);
        deviceToken.setValue(cid);
        return deviceToken;
    }

    //华为token
    public DeviceToken getHWPushToken() {
        // Type 3; unlike the other tokens, no cert is set. With SysUtil.sAPPID equal to 1 an empty
        // id falls back to the older "HWPUSH" store.
        DeviceToken token = new DeviceToken();
        if (!hasHwPushModule()) {
            return token;
        }
        String registId = IMPrefsTools.getPreferences(SysUtil.sApp, "push_sp").getString("push_token_key_" + appKey, "");
        if (TextUtils.isEmpty(registId)) {
            //获取旧的APP用户标识
            if (SysUtil.sAPPID == 1) {
                registId = IMPrefsTools.getPreferences(SysUtil.sApp, "HWPUSH").getString("id", "");
            }
        }
        token.setValue(registId);
        token.setType(3);
        return token;
    }

    public DeviceToken getGCMToken() {
        // Type 4 with no value set.
        DeviceToken token = new DeviceToken();
        token.setType(4);
        return token;
    }

    public String getClientId(String appKey) {
        // Cache read only; returns "" when no id has been stored for that key.
        return PreferenceManager.getDefaultSharedPreferences(SysUtil.sApp).getString("push_client_id_key_" + appKey, "");
    }

    private void initMiPushParam() {
        // Manifest metadata fills each value only if it is still empty, so values set through the
        // public overload win.
        if (TextUtils.isEmpty(miPushAppId)) {
            miPushAppId = SysUtil.readMetaDataFromApplication("miPushAppId");
        }
        if (TextUtils.isEmpty(miPushAppKey)) {
            miPushAppKey = SysUtil.readMetaDataFromApplication("miPushAppKey");
        }
    }

    /**
     * The key comes first and the id second, the reverse of the field order in plugin init.
     */
    public void initMiPushParam(String appKey, String appId) {
        miPushAppId = appId;
        miPushAppKey = appKey;
    }

    /**
     * 打开RedPoint角标
     */
    public void needBadge(final boolean needRedPoint) {
        // Unlike the other notification settings, it is not gated on sInetMode.
        ComponentName componentName = new ComponentName(SysUtil.sApp, TCMSService.class.getName());
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("NB", needRedPoint);
        SysUtil.startServiceSafely(intent);
    }

    /**
     * 初始化设置
     *
     * @param soundIcon  LIC
     * @param largeIcon  SIC
     * @param soundId    声音资源
     */
    public void initNotificationConfigs(final int soundIcon, final int largeIcon, final int soundId) {
        // Acts only when bit 0 of SysUtil.sInetMode is set and an appKey exists. largeIcon goes
        // out as "SIC", soundIcon as "LIC" and the sound resource as "SID".
        if ((SysUtil.sInetMode & 1) == 0) {
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        ComponentName componentName = new ComponentName(SysUtil.sApp, TCMSService.class.getName());
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction("init_notification");
        intent.putExtra("SIC", largeIcon);
        intent.putExtra("LIC", soundIcon);
        intent.putExtra("SID", soundId);
        SysUtil.startServiceSafely(intent);
    }

    /**
     * 初始化设置
     *
     * @param soundIcon  LIC
     * @param largeIcon  SIC
     * @param soundPath  声音路径
     */
    public void initNotificationConfigs(final int soundIcon, final int largeIcon, final String soundPath) {
        // Same gating and icon extras as the resource variant; the sound file path goes out as
        // "SN".
        if ((SysUtil.sInetMode & 1) == 0) {
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        ComponentName componentName = new ComponentName(SysUtil.sApp, TCMSService.class.getName());
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction("init_notification");
        intent.putExtra("SIC", largeIcon);
        intent.putExtra("LIC", soundIcon);
        intent.putExtra("SN", soundPath);
        SysUtil.startServiceSafely(intent);
    }

    public void needSound(final boolean needSound) {
        // Same bit-0 gating; the flag goes out as "NS".
        if ((SysUtil.sInetMode & 1) == 0) {
            return;
        }

        // 小米手机通过关闭/打开小米推送通道控制是否有声音
        if (!needSound) {
            // On MIUI the mi channel is switched off or on as well; enableXMPush also forces
            // pushEnable back to true.
            if (MIUICheckUtil.isMIUI()) {
                disableXMPush();
            }
        } else {
            if (MIUICheckUtil.isMIUI()) {
                enableXMPush();
            }
        }

        ComponentName componentName = new ComponentName(SysUtil.sApp, TCMSService.class.getName());
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction("init_notification_sound");
        intent.putExtra("NS", needSound);
        SysUtil.startServiceSafely(intent);
    }

    public void needVibrate(final boolean needVibrate) {
        // Gated on bit 0 of sInetMode; the flag goes out as "NV".
        if ((SysUtil.sInetMode & 1) == 0) {
            return;
        }
        ComponentName componentName = new ComponentName(SysUtil.sApp, TCMSService.class.getName());
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction("init_notification_vibrate");
        intent.putExtra("NV", needVibrate);
        SysUtil.startServiceSafely(intent);
    }

    public void setNotDisturbTime(final int startHour, final int startMin, final int endHour, final int endMin) {
        // Gated on bit 0 of sInetMode; the start and end hour and minute go out as "SH", "SM",
        // "EH" and "EM".
        if ((SysUtil.sInetMode & 1) == 0) {
            return;
        }
        ComponentName componentName = new ComponentName(SysUtil.sApp, TCMSService.class.getName());
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setAction("init_notification_not_disturb");
        intent.putExtra("SH", startHour);
        intent.putExtra("SM", startMin);
        intent.putExtra("EH", endHour);
        intent.putExtra("EM", endMin);
        SysUtil.startServiceSafely(intent);
    }

    //华为push
    private boolean hasHwPushModule() {
        // With SysUtil.sAPPID equal to 1 it reports true without touching hwPusManager.
        if (SysUtil.sAPPID == 1) {
            return true;
        }
        // 华为push
        IHuaweiPushPluginFactory pushPluginFactory = HWPushPluginFactoryManager.getInstance().getPluginFactory();
        // Each call asks the factory again and replaces hwPusManager.
        if (pushPluginFactory != null) {
            hwPusManager = pushPluginFactory.createHuaweiPushManager();
            if (hwPusManager != null) {
                return true;
            }
        }
        return false;
    }

    private boolean hasMiPushModule() {
        // Each call asks the factory again and replaces miPushManager; the code uses it both as a
        // check and as the way to create the manager.
        IMiPushPluginFactory fact = MiPushPluginFactoryManager.getInstance().getPluginFactory();
        if (fact != null) {
            miPushManager = fact.createMiPushManager();
            if (miPushManager != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 禁用华为推送
     */
    public void disableHWPush() {
        // Acts only on a true-to-false change, then sends a blank vendor token.
        if (hwPushEnable) {
            hwPushEnable = false;
            unbindDeviceToken();
        }
    }

    /**
     * 启用华为推送
     */
    public void enableHWPush() {
        // Forces global push on as well, then re-sends the token; it acts only when the HW flag
        // was off.
        if (!hwPushEnable) {
            pushEnable = true;
            hwPushEnable = true;
            updateDeviceToken();
        }
    }

    /**
     * 只启用华为推送，不更新
     */
    public void enableHWPushNoUpdate() {
        // Sets the same flags as enableHWPush but leaves the token update to a later
        // updateDeviceToken call.
        if (!hwPushEnable) {
            pushEnable = true;
            hwPushEnable = true;
        }
    }

    /**
     * 禁用小米推送
     */
    public void disableXMPush() {
        // Acts only on a change; unbindDeviceToken then sends a blank token.
        if (xmPushEnable) {
            xmPushEnable = false;
            unbindDeviceToken();
        }
    }

    /**
     * 启用小米推送
     */
    public void enableXMPush() {
        // Acts only when the flag was off, turns global push on too and re-sends the token.
        if (!xmPushEnable) {
            pushEnable = true;
            xmPushEnable = true;
            updateDeviceToken();
        }
    }

    /**
     * 检查是否存在谷歌服务
     *
     * @param context Application Context
     * @return 总是返回true
     */
    private boolean isSupportGoogleService(Context context) {

        return true;
    }


    /**
     * Both getters return null until the matching module check has created a manager.
     */
    public IMiPushManager getMiPushManager() {
        return miPushManager;
    }

    public IHuaweiPushManager getHwPusManager() {
        return hwPusManager;
    }
}
