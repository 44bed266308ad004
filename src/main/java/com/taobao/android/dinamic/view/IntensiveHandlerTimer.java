/*
 * Timer that keeps `interval` as the time still left in the current run. `start` records the
 * clock, `pause` subtracts the elapsed time from `interval`, and `runOver` restores the original
 * interval and restarts the clock.
 */
package com.taobao.android.dinamic.view;

public class IntensiveHandlerTimer extends HandlerTimer {
    public long originInterval;
    private long startTime;

    public IntensiveHandlerTimer(long millsUntilFinished, Runnable task) {
        super(millsUntilFinished, task);
        originInterval = millsUntilFinished;
    }

    @Override
    public void start() {
        startTime = System.currentTimeMillis();
        super.start();
    }

    @Override
    public void runOver() {
        interval = originInterval;
        startTime = System.currentTimeMillis();
    }

    @Override
    public void pause() {
        if (status != TimerStatus.Paused) {
            //计算还剩下多长时间
            long currentTime = System.currentTimeMillis() - startTime;
            // For example, an interval of 1000 ms paused 300 ms after start leaves 700 ms.
            interval = interval - currentTime;
            super.pause();
        }
    }

    @Override
    public void stop() {
        if (status != TimerStatus.Stopped) {
            super.stop();
        }
    }
}
