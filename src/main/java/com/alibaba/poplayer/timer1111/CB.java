/*
 * Turns timer configs into local broadcasts while an activity is in the foreground. On each resume
 * it starts a background task that looks up the Timer1111 configs for that activity's class. For
 * each time span that is upcoming or currently open, it posts one delayed broadcast on the
 * main-thread handler. On pause the task is cancelled and every pending post is removed, so
 * broadcasts fire only while the page that scheduled them stays resumed.
 */
package com.alibaba.poplayer.timer1111;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.poplayer.AConfigManager;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.util.Date;
import java.util.List;

final class CB implements Application.ActivityLifecycleCallbacks {
    private final Context mContext;
    private final Timer1111 mTimer1111;
    /**
     * Timer1111 also clears this handler when it reloads configs; every broadcast is posted
     * through it, so removeCallbacksAndMessages(null) drops all of them.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    private ScheduleTimerTask mTask;
    /**
     * Holds a value only while doInBackground runs on the worker thread, so that sendToQue, called
     * from there, can tie each runnable to the task that scheduled it.
     */
    private final ThreadLocal<ScheduleTimerTask> mCurrentTask = new ThreadLocal<ScheduleTimerTask>();

    public CB(Timer1111 timer1111, Context context) {
        mTimer1111 = timer1111;
        mContext = context;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // A task left over from an earlier resume is cancelled first, so only the latest
            // page's lookup stays live.
            if (mTask != null && mTask.getStatus() != AsyncTask.Status.FINISHED) {
                mTask.cancel(true);
            }
            mTask = new ScheduleTimerTask();
            // Only the class name goes to the background work, where it is matched against
            // TimerConfigItem.page.
            mTask.execute(activity.getClass().getName());
            PopLayerLog.Logi("CB.onActivityResumed.startTask");
        } catch (Throwable throwable) {
            PopLayerLog.dealException("CB.onActivityResumed.error", throwable);
        }
    }

    private boolean scheduleTimer(final TimerConfigItem configItem) {
        boolean hasPendingBroadcast = false;
        final List<TimerConfigItem.TimeSpan> timeSpans = configItem.timeSpan;
        if (timeSpans != null && !timeSpans.isEmpty()) {
            // The time comes from Timer1111, which uses the adapter's clock once one is set.
            Date now = new Date(mTimer1111.getCurrentTimeStamp());
            PopLayerLog.Logi("CB.scheduleTimer?now=%s",now);
            for (final TimerConfigItem.TimeSpan timeSpan : timeSpans) {
                PopLayerLog.Logi("CB.scheduleTimer?timeSpan=%s", timeSpan);
                // A span that starts later is posted with the gap as its delay, for example a
                // start 5000 ms after now gives a delayMillis of 5000; an open span is posted at
                // once; a start exactly equal to now fails both tests and is skipped.
                if (timeSpan.startTime.after(now)) {
                    long delayMillis = timeSpan.startTime.getTime() - now.getTime();
                    sendToQue(timeSpan, delayMillis);
                    PopLayerLog.Logi("CB.scheduleTimer.sendDelay?delayMillis=%s", delayMillis);
                    hasPendingBroadcast = true;
                } else if (timeSpan.startTime.before(now) && timeSpan.endTime.after(now)) {
                    sendToQue(timeSpan, 0);
                    PopLayerLog.Logi("CB.scheduleTimer.sendDirectly");
                    hasPendingBroadcast = true;
                } else {
                    PopLayerLog.Logi("CB.scheduleTimer.timeSpanHasAlreadyGoneBy");
                }
            }
        }
        // True when at least one span was posted.
        return hasPendingBroadcast;
    }

    private void sendToQue(final TimerConfigItem.TimeSpan timeSpan, long delayMillis) {
        // Read here on the calling thread, because the ThreadLocal would be empty on the main
        // thread where run executes; it is null when the caller is not a ScheduleTimerTask.
        final ScheduleTimerTask task = mCurrentTask.get();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                try {
                    // Drops the broadcast if a newer resume or a pause cancelled the task that
                    // scheduled it.
                    if (task != null && task.isCancelled()) {
                        return;
                    }
                    // Receivers must register for this action with LocalBroadcastManager; the
                    // event and param travel as extras named event and param.
                    Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.POP"); 
                    intent.putExtra("event", timeSpan.event);
                    intent.putExtra("param", timeSpan.param);
                    boolean send = LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    PopLayerLog.Logi("CB.sendToQue.execute.sendBroadcast?event=%s&param=%s.return?send=%s", timeSpan.event,
                        timeSpan.param, send);
                } catch (Throwable throwable) {
                    PopLayerLog.dealException("CB.sendToQue.error", throwable);
                }
            }
        }, delayMillis);
    }

    private void findAndScheduleTimer(String pageCls) {
       String currentTimerSet = mTimer1111.getCurrentTimerSet();
        PopLayerLog.Logi("CB.findAndScheduleTimer.currentConfigSet=%s", currentTimerSet);
        // An empty set string means no timers are configured, so nothing is scheduled.
        if(AConfigManager.isConfigStringEmpty(currentTimerSet)){
            PopLayerLog.Logi("CB.findAndScheduleTimer.emptyConfigSet.return");
            return;
        }
        List<TimerConfigItem> currentTimerConfigItems = mTimer1111.getCurrentTimerConfigItems();
        // Stops at the first config for this page that posted anything; later configs for the same
        // page are used only when the earlier ones had nothing pending.
        for (TimerConfigItem timerConfigItem : currentTimerConfigItems) {
            if (pageCls.equals(timerConfigItem.page)) {
                PopLayerLog.Logi("CB.findAndScheduleTimer.find");
                if (scheduleTimer(timerConfigItem)) {
                    return;
                }
            }
        }
        PopLayerLog.Logi("CB.findAndScheduleTimer.return.notFind");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            if (mTask != null) {
                if (mTask.getStatus() != AsyncTask.Status.FINISHED) {
                    mTask.cancel(true);
                }
                mTask = null;
                PopLayerLog.Logi("CB.onActivityPaused.removeTask");
            }
            // Clears every posted broadcast, even when no task was running.
            mHandler.removeCallbacksAndMessages(null);
        } catch (Throwable throwable) {
            PopLayerLog.dealException("CB.onActivityPaused.error",throwable);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private class ScheduleTimerTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            try {
                mCurrentTask.set(this);
                // Clears posts from any earlier lookup before scheduling again, so repeated
                // resumes do not stack duplicate broadcasts.
                mHandler.removeCallbacksAndMessages(null);
                findAndScheduleTimer(strings[0]);
            } catch (Throwable throwable) {
                PopLayerLog.dealException("ScheduleTimerTask.doInBackground.error", throwable);
            } finally {
                // Removed in finally so that a pooled worker thread carries no stale task into a
                // later run.
                mCurrentTask.remove();
            }
            
            return null;
        }
    }
}
