/*
 * For app ids 1 and 164738 only, switches push delivery to rely on XPush during a nightly window
 * and back again afterwards. init registers a receiver for a private action and, on API 23+, for
 * the system idle-mode change. It also subscribes to the "qn_android" config and evaluates the
 * window once. Each evaluation arms an exact wake-up alarm that broadcasts the private action, and
 * the receiver then evaluates again, so the cycle renews itself each day. A config value of "0"
 * for enable_qn_enter_idle turns reliance off, and all state is static and shared.
 */
package com.alibaba.mobileim.channel;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.service.InetIO;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.config.ConfigCenter;
import com.alibaba.mobileim.config.ConfigEvent;
import com.alibaba.mobileim.config.ConfigManager;
import com.alibaba.mobileim.config.IConfigSubscriber;
import com.alibaba.mobileim.xplugin.tcms.PushManager;
import com.alibaba.util.AlarmUtil;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.TimeUtils;

/**
 * channel 与doze 相关通知
 */
public class DozeManager {
    private static final String TAG = "DozeManager";
    private static final String ACTION_IDLE = "DEVICE_IDLE_STATE";
    /**
     * Set only after registration succeeds, so init retries on later calls while
     * AlarmUtil.enableSetAlarm() returns false.
     */
    private static boolean hasInit;
    /**
     * The receiver uses this for the per-account config lookup, and refills it from the "account"
     * preference when it is empty.
     */
    private static String currentUserId;
    /**
     * -1 never equals a real midnight, so the first evaluation always draws the random offset.
     * After that it is redrawn only when the day changes, which keeps the window end stable within
     * a day.
     */
    private static long idleDay0ClockInMillis = -1;
    private static long idleRandomMillis;

    public static void init() {
        if (hasInit || !isQNApp()) return;
        if (AlarmUtil.enableSetAlarm()) {
            registerDozeChangeReceiver();
            hasInit = true;
        }
    }

    /**
     * 记录当前tbId对应的账号
     */
    public static void setCurrentUserId(String tbId) {
        currentUserId = AccountUtils.tbIdToHupanId(tbId);
    }

    private static void registerDozeChangeReceiver() {
        // 屏幕唤醒机制
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_IDLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            filter.addAction("android.os.action.DEVICE_IDLE_MODE_CHANGED");
        }

        SysUtil.sApp.registerReceiver(new DozeChangedReceiver(), filter);

        // 监听配置变化
        ConfigChangeListener listener = new ConfigChangeListener();
        ConfigCenter.getInstance().register(listener, "qn_android");

        setRelyOnXPush();// 初始设置一次
    }

    private static boolean isQNApp() {
        return IMChannel.getAppId() == 1
                || IMChannel.getAppId() == 164738;
    }

    private static void setRelyOnXPush() {
        //闲时去开启休眠
        long nowTime = System.currentTimeMillis();
        long sixAMTime = 6 * 60 * 60 * 1000;//这个值也可以采用配置管理起来
        long startIdleTime = TimeUtils.getCurDay0ClockInMillis();// 开始休眠的时间点 0:00
        if (idleDay0ClockInMillis != startIdleTime) {
            idleDay0ClockInMillis = startIdleTime;
            idleRandomMillis = TimeUtils.getRandomMilliSecsDuringHour(1);
        }
        long stopIdleTime = startIdleTime + sixAMTime +
                idleRandomMillis;// 停止休眠的时间点 6:00 - 7:00的随机时间

        // Example: with a 20-minute offset the window runs from 0:00 to 6:20. At 3:00 reliance
        // turns on and the alarm targets 6:20; at 6:30 it turns off and the alarm targets the next
        // midnight. Both bounds are exclusive, so exactly midnight counts as outside.
        if (nowTime > startIdleTime && nowTime < stopIdleTime) {
            // 开启idle 模式
            setWakeupAlarm(stopIdleTime);// 停止休眠时唤醒
            // InetIO is notified only when the flag actually changes, so repeated alarms do not
            // send the same notice again.
            if (!PushManager.isRelyOnXPush()) {
                PushManager.setRelyOnXPush(true);
                InetIO.getInstance().notifyXPushEnableWrapper(1);
            }
        } else {
            setWakeupAlarm(TimeUtils.getCurDay24ClockInMillis());
            if (PushManager.isRelyOnXPush()) {
                // 关闭idle模式
                PushManager.setRelyOnXPush(false);
                InetIO.getInstance().notifyXPushEnableWrapper(0);
            }
        }
    }

    private static void setWakeupAlarm(long time) {
        try {
            Intent i = new Intent(ACTION_IDLE);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier intent for this action,
            // so only the newest wake-up remains.
            PendingIntent sender = PendingIntent.getBroadcast(SysUtil.sApp, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) SysUtil.sApp.getSystemService(Context.ALARM_SERVICE);
            // setExactAndAllowWhileIdle lets the alarm fire during Doze on API 23+, and older
            // levels fall back to setExact or set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, sender);
                WxLog.i(TAG, "alarm setExactAndAllowWhileIdle rtc_wakeup " + time);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, time, sender);
                WxLog.i(TAG, "alarm setExact rtc_wakeup " + time);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, time, sender);
                WxLog.i(TAG, "alarm set rtc_wakeup " + time);
            }
        } catch (SecurityException e) {
            WxLog.e(TAG, "setWakeupAlarm:", e);
        }
    }

    /**
     * This listener only ever disables reliance. Re-enabling waits for the next receiver
     * broadcast, which reads the per-account config.
     */
    static private class ConfigChangeListener implements IConfigSubscriber {

        @Override
        public void onConfigChange(ConfigEvent configEvent) {
            if ("qn_android".equals(configEvent.configFileName) &&
                    configEvent.configs != null) {
                if ("0".equals(configEvent.configs.get("enable_qn_enter_idle"))) {
                    if (PushManager.isRelyOnXPush()) {
                        // 关闭idle模式
                        PushManager.setRelyOnXPush(false);
                        InetIO.getInstance().notifyXPushEnableWrapper(0);
                    }
                }
            }
        }
    }

    static private class DozeChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.os.action.DEVICE_IDLE_MODE_CHANGED".equals(intent.getAction())
                    || ACTION_IDLE.equals(intent.getAction())) {
                // The idle state is only logged here and does not affect the decision below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    boolean enterDoze = pm.isDeviceIdleMode();
                    WxLog.d(TAG, "DozeChangedReceiver doze enter:" + enterDoze);
                }
                // Only app ids 1 and 164738 act on the broadcast.
                if (isQNApp()) {
                    // 如果开启了idle模式，发起一个idle模式的开启
                    if (TextUtils.isEmpty(currentUserId)) {
                        currentUserId = IMPrefsTools.getStringPrefs(IMChannel.getApplication(), "account");
                    }
                    WxLog.d(TAG, "currentUserId:" + currentUserId);

                    // 从自定义配置读取是否开启
                    if (!"0".equals(ConfigManager.getConfig(currentUserId, "qn_android", "enable_qn_enter_idle"))) {
                        setRelyOnXPush();
                    } else { // 关闭idle 能力
                        if (PushManager.isRelyOnXPush()) {
                            // 关闭idle模式
                            PushManager.setRelyOnXPush(false);
                            InetIO.getInstance().notifyXPushEnableWrapper(0);
                        }
                    }
                }
            }
        }
    }
}
