// Stand-in for the mini app engine's default executor service: UI work goes to the main looper, the rest to a small
// pool of worker threads, timed work to one scheduled thread.
package com.alibaba.ariver.kernel.common.service.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class RVExecutorServiceImpl implements RVExecutorService {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Executor uiExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                mainHandler.post(command);
            }
        }
    };
    private final ExecutorService workers = Executors.newFixedThreadPool(4);
    private final ScheduledExecutorService scheduled = Executors.newSingleThreadScheduledExecutor();

    @Override
    public Executor getExecutor(ExecutorType type) {
        return type == ExecutorType.UI ? uiExecutor : workers;
    }

    @Override
    public ScheduledExecutorService getScheduledExecutor() {
        return scheduled;
    }
}
