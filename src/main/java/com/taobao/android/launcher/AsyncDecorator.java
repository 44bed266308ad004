package com.taobao.android.launcher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the wrapped steps on a background thread, in order, until one returns true; the caller
 * goes on at once.
 */
public abstract class AsyncDecorator<T> implements IExecutable<T> {

    private static final AtomicInteger sCount = new AtomicInteger();
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "launcher-async-" + sCount.incrementAndGet());
        }
    });

    private final IExecutable[] executables;

    public AsyncDecorator(IExecutable... executables) {
        this.executables = executables;
    }

    @Override
    public boolean execute(final T t) {
        sExecutor.execute(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                Thread.currentThread().setName("launcher-async:" + getName(t));
                for (IExecutable executable : executables) {
                    if (executable.execute(t)) {
                        return;
                    }
                }
            }
        });
        return false;
    }

    /** Name of the item, for logs and the thread name. */
    protected abstract String getName(T t);
}
