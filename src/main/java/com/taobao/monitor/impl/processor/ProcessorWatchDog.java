/*
 * Enforces a two-minute lifetime on processors. Each registered processor is wrapped with a
 * deadline and held in a priority queue. A sweep runs every two minutes on the global handler,
 * stops each processor whose deadline has passed and drops its entry. Sweeps reschedule themselves
 * while the application is in the foreground. A background change halts rescheduling, and a
 * foreground change restarts the cycle. Additions are posted to the same handler as the sweep.
 */
package com.taobao.monitor.impl.processor;

import com.taobao.monitor.impl.common.Global;
import com.taobao.monitor.logger.Logger;
import com.taobao.monitor.impl.trace.ApplicationBackgroundChangedDispatcher;
import com.taobao.monitor.impl.trace.DispatcherManager;
import com.taobao.monitor.impl.util.TimeUtils;

import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;

public class ProcessorWatchDog implements ApplicationBackgroundChangedDispatcher.BackgroundChangedListener, Runnable {
    private static Queue<WatchObjectWrapper> processors;

    static {
        // earliest dead time at the head of the queue
        processors = new PriorityQueue<WatchObjectWrapper>(32,
                new Comparator<WatchObjectWrapper>() {
                    @Override
                    public int compare(WatchObjectWrapper lhs, WatchObjectWrapper rhs) {
                        // Ties return 1, so equal deadlines have no fixed order.
                        return lhs.deadTime < rhs.deadTime ? -1 : 1;
                    }
                });
    }

    private ProcessorWatchDog() {
        init();
    }

    private boolean running = true;

    private void init() {
        DispatcherManager.getDispatcher("APPLICATION_BACKGROUND_CHANGED_DISPATCHER").addListener(this);
    }

    public static void start() {
        Global.instance().handler().postDelayed(new ProcessorWatchDog(), 2 * 60 * 1000);
    }

    public static void addProcessor(final AbsProcessor absProcessor) {
        Global.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                // The deadline is taken when this posted task runs, not when addProcessor is
                // called.
                processors.add(new WatchObjectWrapper(absProcessor, 2 * 60 * 1000));
            }
        });
    }

    @Override
    public void run() {
        doWatch();
        if (running) {
            Global.instance().handler().postDelayed(this, 2 * 60 * 1000);
        }
    }

    private void doWatch() {
        long currenTimeStamp = TimeUtils.currentTimeMillis();
        while (true) {
            WatchObjectWrapper wrapper = processors.peek();
            // Since the head has the earliest deadline, the loop can stop at the first entry that
            // is not yet due, leaving later ones for the next sweep.
            if (wrapper != null && currenTimeStamp >= wrapper.deadTime) {
                AbsProcessor absProcessor = wrapper.weakReference.get();
                // A processor that has been collected yields null, and its entry is still polled.
                if (absProcessor != null) {
                    absProcessor.stopProcessor();
                    Logger.i("ProcessorWatchDog", absProcessor.getClass());
                }
                processors.poll();
                continue;
            }
            break;
        }
    }

    @Override
    public void onChanged(int appState, long timestamp) {
        // 0: application moved to the foreground
        if (appState == 0) {
            running = true;
            Global.instance().handler().removeCallbacks(this);
            // Removing first keeps repeated foreground changes from queuing more than one pending
            // sweep of this instance.
            Global.instance().handler().postDelayed(this, 2 * 60 * 1000);
        } else {
            // A sweep that is already posted still runs once, then does not reschedule.
            running = false;
        }
    }


    private static class WatchObjectWrapper {
        /**
         * Held weakly so that being watched does not keep the processor reachable.
         */
        private final WeakReference<AbsProcessor> weakReference;
        private final long deadTime;

        private WatchObjectWrapper(AbsProcessor absProcessor, long alive) {
            weakReference = new WeakReference<AbsProcessor>(absProcessor);
            // Example: a wrapper created at 1000 ms with alive 120000 gets deadTime 121000, and a
            // sweep at exactly 121000 stops it because the check uses >=.
            deadTime = TimeUtils.currentTimeMillis() + alive;
        }

    }

}
