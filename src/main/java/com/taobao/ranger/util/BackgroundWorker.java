package com.taobao.ranger.util;

import com.taobao.ranger3.util.RangerLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one thread on which ranger reads and writes its page data, one work after another.
 */
public class BackgroundWorker {

    private static volatile Thread sThread;

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "RangerBackgroundWorker");
            t.setDaemon(true);
            sThread = t;
            return t;
        }
    });

    public static void Put(final SimpleWork work) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = work.run();
                } catch (Throwable e) {
                    work.onException(e);
                    return;
                }
                work.onSuccess(result);
            }
        });
    }

    static boolean isWorkerThread() {
        return Thread.currentThread() == sThread;
    }

    /**
     * A named piece of work: run gives the result, which onSuccess then gets on the same thread
     * (onException gets what run throws).
     */
    public abstract static class SimpleWork {
        private final String name;

        public SimpleWork(String name) {
            this.name = name;
        }

        public abstract Object run() throws Exception;

        public void onSuccess(Object result) {
        }

        /**
         * Called instead of onSuccess when run throws; the result tells whether it was handled.
         */
        public boolean onException(Throwable e) {
            RangerLog.e("work [" + name + "] failed: " + IOUtils.getStacktrace(e));
            return false;
        }
    }
}
