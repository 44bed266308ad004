/*
 * Runs background tasks on one shared fixed-size pool whose queue orders them by priority value,
 * then by arrival. Each submitted Runnable is wrapped in PriorityTask, which takes a global
 * sequence number when built, so ties in priority run first-in first-out. Delayed tasks wait on a
 * separate daemon thread and only then enter the priority queue. After each task an optional
 * listener gets its thread, timings and priority.
 */
package com.taobao.android.task;

import android.os.Debug;
import android.os.Process;
import android.os.SystemClock;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The app's shared background pool. A task with a smaller priority value runs first; tasks of the
 * same priority run in the order they came.
 */
public class Coordinator {

    private static final int DEFAULT_PRIORITY = 30;
    /**
     * Between 2 and 4 threads: an 8-core device gets 4, a single-core one gets 2.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(4, Runtime.getRuntime().availableProcessors()));

    /** A task with a name, for logs and thread reports. */
    public abstract static class TaggedRunnable implements Runnable {
        public final String tag;

        public TaggedRunnable(String tag) {
            this.tag = tag;
        }

        @Override
        public String toString() {
            return getClass().getName() + "@" + tag;
        }
    }

    /** Told about each task after it ran. */
    public interface ThreadInfoListener {
        void threadInfo(int tid, String threadName, long starttime, long realtime, long cputime,
                        String className, int queuePriority, ThreadPoolExecutor threadPoolExecutor);
    }

    private static volatile ThreadInfoListener sThreadInfoListener;
    private static final AtomicLong sSequence = new AtomicLong();
    private static final AtomicInteger sThreadCount = new AtomicInteger();

    /**
     * Core and max size are equal and the queue is unbounded, so no extra threads are ever made;
     * the 30-second keep-alive matters only because core threads may time out (set in the static
     * block), letting an idle pool drop to zero threads.
     */
    private static final ThreadPoolExecutor sExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
            30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Coordinator-" + sThreadCount.incrementAndGet());
        }
    });

    /**
     * Daemon, so a pending delay never keeps the process alive; this thread only moves tasks into
     * sExecutor and never runs them itself.
     */
    private static final ScheduledExecutorService sDelayer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Coordinator-delay");
            t.setDaemon(true);
            return t;
        }
    });

    static {
        sExecutor.allowCoreThreadTimeOut(true);
    }

    private static final class PriorityTask implements Runnable, Comparable<PriorityTask> {
        final Runnable task;
        final int priority;
        /**
         * Taken when the wrapper is built, at submit time or when a delay ends, so among equal
         * priorities the order is submit order.
         */
        final long sequence = sSequence.getAndIncrement();

        PriorityTask(Runnable task, int priority) {
            this.task = task;
            this.priority = priority;
        }

        @Override
        public int compareTo(PriorityTask o) {
            if (priority != o.priority) {
                // Compares instead of subtracting, so extreme values such as Integer.MIN_VALUE and
                // Integer.MAX_VALUE cannot overflow; priority 10 runs before 30 whatever the
                // sequence.
                return priority < o.priority ? -1 : 1;
            }
            return sequence < o.sequence ? -1 : (sequence == o.sequence ? 0 : 1);
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            long realStart = SystemClock.elapsedRealtime();
            long cpuStart = Debug.threadCpuTimeNanos();
            try {
                task.run();
            } finally {
                ThreadInfoListener listener = sThreadInfoListener;
                if (listener != null) {
                    listener.threadInfo(Process.myTid(), Thread.currentThread().getName(), start,
                            SystemClock.elapsedRealtime() - realStart,
                            (Debug.threadCpuTimeNanos() - cpuStart) / 1000000L,
                            task.getClass().getName(), priority, sExecutor);
                }
            }
        }
    }

    public static void execute(Runnable runnable) {
        execute(runnable, DEFAULT_PRIORITY);
    }

    public static void execute(Runnable runnable, int priority) {
        sExecutor.execute(new PriorityTask(runnable, priority));
    }

    public static void execute(final Runnable runnable, final int priority, long delayMillis) {
        // A zero or negative delay skips the delay thread and submits at once.
        if (delayMillis <= 0) {
            execute(runnable, priority);
            return;
        }
        sDelayer.schedule(new Runnable() {
            @Override
            public void run() {
                execute(runnable, priority);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void postTask(TaggedRunnable runnable) {
        execute(runnable);
    }

    /** An executor that hands its tasks to this pool with the default priority. */
    public static Executor getCurrentExecutor() {
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                Coordinator.execute(command);
            }
        };
    }

    public static ThreadPoolExecutor getDefaultThreadPoolExecutor() {
        return sExecutor;
    }

    public static void setThreadInfoListener(ThreadInfoListener listener) {
        sThreadInfoListener = listener;
    }
}
