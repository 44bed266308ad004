/*
 * Keeps one process-wide instance that schedules an RTC_WAKEUP alarm broadcast and manages three
 * partial wake locks. getInstance creates and initializes it, and startAwake registers
 * AlarmWakeupReceiver and sets the first alarm. When the alarm fires, the receiver holds the
 * heartbeat lock for up to one second if the network is up, or cancels the pending alarm if it is
 * not. resetRTCWakeup releases that lock and schedules the next alarm from the heartbeat interval
 * that TCMPush reports, unless stopAwake has set hasStopWake. recycle unregisters the receiver and
 * drops the instance.
 */
package com.alibaba.tcms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.tcms.service.TCMPush;
import com.alibaba.wxlib.util.NetworkUtil;

/**
 * 处理和系统闹钟有关的操作，例如闹钟唤醒，获取wakelock等
 */

public class WakeupAlarmManager {

    private final static String TAG = "WakeupAlarmManager";
    /**
     * Registered in startAwake; unregistered and set to null in recycle.
     */
    private AlarmWakeupReceiver alarmWakeupReceiver = new AlarmWakeupReceiver();
    /**
     * Set only by getInstance and cleared only by recycle, both synchronized static methods.
     */
    private static WakeupAlarmManager instance;
    private Context context;

    private AlarmManager alarmManager;

    /**
     * wl is the heartbeat lock, wlTemp the login lock and jniWl the JNI lock; init makes all three
     * non-reference-counted, so one release frees each however many times it was acquired.
     */
    private PowerManager.WakeLock wl;
    private PowerManager.WakeLock wlTemp;
    private PowerManager.WakeLock jniWl;

    /**
     * The PendingIntents and the receiver's IntentFilter both use this action, which is how a
     * fired alarm reaches AlarmWakeupReceiver.
     */
    private final static String ALIBABA_PUSH_WAKEUP_ALARM_ACTION = "alibaba_push_wakeup_alarm_action";
    /**
     * Timeouts are in milliseconds; this one bounds the login lock, while the 1-second TEMP value
     * bounds the heartbeat lock.
     */
    private final static int ACQUIRE_WAKELOCK_TIMEOUT = 60 * 1000;// 1 mins
    private final static int ACQUIRE_JNI_WAKELOCK_TIMEOUT = 2 * 1000;// 2 sec
    private final static int TEMP_ACQUIRE_WAKELOCK_TIMEOUT = 1 * 1000;// 1 sec

    /**
     * 8 * 60 * 1000 = 480000 ms, the delay before the first alarm that startAwake sets.
     */
    public final static int ALARM_PERIOD_SHORT = 8 * 60 * 1000;

    /**
     * Broadcast for the current alarm; replaced on each reset and cancelled by stopAwake or by the
     * receiver when offline.
     */
    private PendingIntent wakeupPendingIntent;

    /**
     * While true, resetRTCWakeup only releases the heartbeat lock and schedules nothing, and
     * repeated stopAwake calls do nothing; startAwake clears it.
     */
    private boolean hasStopWake = false;

    
    /**
     * Returns the existing instance or null; unlike getInstance it never creates one.
     */
    public synchronized static WakeupAlarmManager featchInstance() {
        if (instance != null) {
            return instance;
        }
        return null;
    }

    /**
     * The first call creates and initializes the instance; later calls ignore the context argument
     * and return the same object.
     */
    public synchronized static WakeupAlarmManager getInstance(Context context) {
        if (instance == null) {
            instance = new WakeupAlarmManager();
            instance.init(context);
        }

        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // The wake locks are stored through the static instance, so init needs instance to be set
        // already, as getInstance does before calling it.
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        instance.wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WXHBWakeLock");
        instance.wl.setReferenceCounted(false);
        instance.wlTemp = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WXLoginWakeLock");
        instance.wlTemp.setReferenceCounted(false);
        instance.jniWl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WXJNIWakelock");
        instance.jniWl.setReferenceCounted(false);
    }

    /**
     * reset rtc wakeup alarm
     */
    public void resetRTCWakeup() {
        // Runs before the stop check, so the heartbeat lock is freed even when no new alarm is
        // scheduled.
        releaseHBWakeLock();
        if (hasStopWake) {// 停止心跳业务
            return;
        }
        // The interval is in seconds, e.g. 270 becomes 270000 ms; if it is 0 or less, nothing is
        // cancelled or scheduled here and any earlier alarm is left as it was.
        int interval = TCMPush.getInstance().java_getHeartbeatInterval() * 1000;// 毫秒
        if (interval > 0) {
            // The old alarm is cancelled first so that only one wakeup alarm is pending.
            if(wakeupPendingIntent!=null){
                alarmManager.cancel(wakeupPendingIntent);
                wakeupPendingIntent.cancel();
            }
            wakeupPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(ALIBABA_PUSH_WAKEUP_ALARM_ACTION),
                    0);
            try {
                // From Android M, setExactAndAllowWhileIdle lets the alarm fire during Doze; from
                // KitKat, plain set may be inexact, so setExact is used; older releases use set,
                // which is exact there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(android.app.AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                            + interval, wakeupPendingIntent);
                    WxLog.i(TAG, "alarm setExactAndAllowWhileIdle rtc_wakeup " + interval);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(android.app.AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                            + interval, wakeupPendingIntent);
                    WxLog.i(TAG, "alarm setExact rtc_wakeup " + interval);
                } else {
                    alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                            + interval, wakeupPendingIntent);
                    WxLog.i(TAG, "alarm set rtc_wakeup " + interval);
                }
            } catch (Exception e) {
                // An AlarmManager failure is logged and swallowed, so that round has no alarm.
                WxLog.e(TAG, "resetRTCWakeup", e);
            }
        }
    }

    public void startAwake() {
        WxLog.i(TAG, "startAwake");
        // Cleared first so that later resetRTCWakeup calls schedule alarms again.
        hasStopWake = false;
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ALIBABA_PUSH_WAKEUP_ALARM_ACTION);
            // The receiver is registered on each call; this first alarm uses plain set, and later
            // ones come from resetRTCWakeup.
            context.registerReceiver(instance.alarmWakeupReceiver, intentFilter);
            wakeupPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(ALIBABA_PUSH_WAKEUP_ALARM_ACTION),
                    0);
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                    + ALARM_PERIOD_SHORT, wakeupPendingIntent);
        } catch (Exception e) {
          WxLog.e(TAG, "startAwake", e);
        }
    }

    public void stopAwake() {
        // After the first stop, later calls return here; the receiver stays registered.
        if (hasStopWake) {// 停止心跳业务
            return;
        }
        WxLog.i(TAG, "stopAwake");
        hasStopWake = true;
        if(wakeupPendingIntent!=null){
            alarmManager.cancel(wakeupPendingIntent);
            if(wakeupPendingIntent!=null){
                wakeupPendingIntent.cancel();
            }
        }
        WxLog.i(TAG, "stopAwake done");
    }

    public void acquireLoginWakeLock() {
        // check network
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        // Acquires only when the lock is not held, so a second call does not restart the 60-second
        // timeout.
        if (instance.wlTemp != null && !instance.wlTemp.isHeld()) {
            try {
                instance.wlTemp.acquire(ACQUIRE_WAKELOCK_TIMEOUT);
                WxLog.i(TAG, "acquire login wakelock");
            } catch (Throwable e) {
                WxLog.w(TAG, "acquireLoginWakeLock", e);
            }
        }
    }

    public void releaseLoginWakeLock() {
        // Releases only a held lock; any Throwable from release is logged and swallowed.
        if (instance.wlTemp != null && instance.wlTemp.isHeld()) {// 保证释放成功
            try {
                instance.wlTemp.release();
                WxLog.i(TAG, "release login wakelock");
            } catch (Throwable e) {
                WxLog.w(TAG, "releaseLoginWakeLock", e);
            }
        }
    }

    public void acquireJNIWakeLock() {
        // check network
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        // Same pattern as the login lock, but the JNI lock times out after 2 seconds.
        if (instance.jniWl != null && !instance.jniWl.isHeld()) {
            try {
                instance.jniWl.acquire(ACQUIRE_JNI_WAKELOCK_TIMEOUT);
                WxLog.i(TAG, "acquire jni wakelock");
            } catch (Throwable e) {
                WxLog.w(TAG, "acquireJNIWakeLock", e);
            }
        }
    }

    public void releaseJNIWakeLock() {
        if (instance.jniWl != null && instance.jniWl.isHeld()) {// 保证释放成功
            try {
                instance.jniWl.release();
                WxLog.i(TAG, "release jni wakelock");
            } catch (Throwable e) {
                WxLog.w(TAG, "releaseJNIWakeLock", e);
            }
        }
    }
    
    /**
     * Heartbeat wake lock
     */
    public void acquireHBWakeLock() {
        // check network
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        // The heartbeat lock lasts at most 1 second unless resetRTCWakeup releases it sooner.
        if (instance.wl != null && !instance.wl.isHeld()) {
            try {
                instance.wl.acquire(TEMP_ACQUIRE_WAKELOCK_TIMEOUT);
                WxLog.i(TAG, "acquire heartbeat wakelock");
            } catch (Throwable e) {
                WxLog.w(TAG, "acquireHBWakeLock", e);
            }
        }
    }

    public void releaseHBWakeLock() {
        if (instance.wl != null && instance.wl.isHeld()) {// 保证释放成功
            try {
                instance.wl.release();
                WxLog.i(TAG, "release heartbeat wakelock");
            } catch (Throwable e) {
                WxLog.w(TAG, "releaseHBWakeLock", e);
            }
        }
    }

    /**
     * 回收
     */
    public synchronized static void recycle() {
        // Sets every field to null and clears instance, so featchInstance then returns null and
        // the next getInstance builds a new, freshly initialized object.
        if (instance != null) {
            instance.context.getApplicationContext().unregisterReceiver(instance.alarmWakeupReceiver);
            instance.alarmWakeupReceiver = null;
            instance.alarmManager = null;
            instance.wl = null;
            instance.wlTemp = null;
            instance.jniWl = null;
            instance = null;
        }
    }

    /**
     * Inner class that reads the outer instance's wakeupPendingIntent and alarmManager and calls
     * acquireHBWakeLock.
     */
    class AlarmWakeupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context paramContext, Intent intent) {
            // When offline, the pending alarm and its PendingIntent are cancelled and nothing is
            // rescheduled here.
            if (!NetworkUtil.isNetworkAvailable(paramContext)) {
                if (intent != null) {
                    if (null != wakeupPendingIntent) {
                        WxLog.d(TAG, "cancel wakelock ");
                        alarmManager.cancel(wakeupPendingIntent);
                        wakeupPendingIntent.cancel();
                    }
                }
            } else {
                // Acquire wake lock
                acquireHBWakeLock();
                WxLog.d(TAG, "acquire temp WakeLock for 1seconds.");
            }
        }
    }
}
