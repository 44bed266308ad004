/*
 * Keeps a self-managed connection alive while the device sleeps: startAwake registers an inexact
 * repeating wake-up alarm that broadcasts back to this receiver, and onReceive holds a partial
 * wake lock for a few seconds so the CPU stays on long enough for heartbeat work.
 */
package com.alibaba.mobileim.channel.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.SystemClock;

import com.alibaba.util.AlarmUtil;

/**
 * 自有长连接时定时唤醒CPU：休眠中的设备每隔一段时间醒来片刻，让连接的心跳得以发出
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";
    private static final String ACTION_AWAKE = "com.alibaba.mobileim.channel.AWAKE";
    /** 唤醒间隔 */
    private static final long AWAKE_INTERVAL = 5 * 60 * 1000L;
    /** 每次唤醒保持的时长 */
    private static final long AWAKE_HOLD = 5 * 1000L;

    /**
     * 开始定时唤醒；重复调用只保留一个闹钟
     */
    public static void startAwake(Context context) {
        if (context == null || !AlarmUtil.enableSetAlarm()) {
            return;
        }
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        Intent intent = new Intent(ACTION_AWAKE);
        intent.setClass(context, AlarmReceiver.class);
        // The same request code, action and target class yield a matching PendingIntent, so
        // setting the alarm again replaces the earlier one rather than adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // ELAPSED_REALTIME_WAKEUP counts time spent asleep and wakes the device; the first fire is
        // about 300000 ms from now, and the system may shift each fire.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AWAKE_INTERVAL, AWAKE_INTERVAL, pendingIntent);
        WxLog.i(TAG, "startAwake");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
        // The timed acquire releases the lock by itself after 5000 ms, so no release call is
        // needed.
        wakeLock.acquire(AWAKE_HOLD);
        WxLog.d(TAG, "awake");
    }
}
