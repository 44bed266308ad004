package com.taobao.android.dinamic.view;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task again and again on the main thread, every interval milliseconds, from start until
 * pause or stop. After each run runOver is called, and the next run is scheduled with the interval
 * as it then stands.
 */
public class HandlerTimer {

    public enum TimerStatus {
        Idle, Running, Paused, Stopped
    }

    protected long interval;
    protected TimerStatus status = TimerStatus.Idle;

    private final Runnable task;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (status != TimerStatus.Running) {
                return;
            }
            task.run();
            runOver();
            if (status == TimerStatus.Running) {
                handler.postDelayed(this, interval);
            }
        }
    };

    public HandlerTimer(long interval, Runnable task) {
        this.interval = interval;
        this.task = task;
    }

    /** Starts, or resumes after pause, with the first run one interval from now. */
    public void start() {
        handler.removeCallbacks(tick);
        status = TimerStatus.Running;
        handler.postDelayed(tick, interval);
    }

    /** Called after each run. */
    public void runOver() {
    }

    public void pause() {
        handler.removeCallbacks(tick);
        status = TimerStatus.Paused;
    }

    public void stop() {
        handler.removeCallbacks(tick);
        status = TimerStatus.Stopped;
    }
}
