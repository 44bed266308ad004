/*
 * Hands out SequenceExecutors. There is one shared default executor named "DefaultSequence", plus
 * one executor per distinct name, cached in a map so each name keeps a single executor and thread.
 */
package com.taobao.android.task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class SequenceExecutorFactory {

    private static String flag = "Sequence";
    private static AtomicInteger count = new AtomicInteger();
    private static final Map<String, SequenceExecutor> executors = new HashMap<String, SequenceExecutor>();

    /**
     * Created when the class loads, but its thread starts only when the first command arrives.
     */
    private static SequenceExecutor instance = new SequenceExecutor("DefaultSequence");

    public static Executor getDefaultExecutor() {

        return instance;
    }

    /**
     * One executor and thread is created per name; calls reusing a name get that same executor.
     */
    public static Executor getExector(String name) {
        // Holding the map's lock makes the lookup and the insert one step, so two callers with the
        // same new name cannot create two executors and threads.
        synchronized (executors) {
            SequenceExecutor executor = executors.get(name);
            if (executor == null) {
                executor = new SequenceExecutor(name);
                executors.put(name, executor);
            }
            return executor;
        }
    }

}
