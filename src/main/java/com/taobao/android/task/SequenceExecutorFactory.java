package com.taobao.android.task;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class SequenceExecutorFactory {

    private static String flag = "Sequence";
    private static AtomicInteger count = new AtomicInteger();

    /**
     * Process-wide default; all its tasks run one at a time on a single thread.
     */
    private static SequenceExecutor instance = new SequenceExecutor("DefaultSequence");

    public static Executor getDefaultExecutor() {

        return instance;
    }

    /**
     * Each call creates a new executor and thread. Reusing a name makes them share one task list.
     */
    public static Executor getExector(String name) {
        return new SequenceExecutor(name);
    }

}
