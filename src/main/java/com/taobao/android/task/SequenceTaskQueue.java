/*
 * Process-wide store of task lists keyed by flag, shared by every SequenceExecutor through a
 * lazily created singleton. put appends to the flag's list and wakes waiting takers, and take
 * removes the head, waiting while the list is empty. Each LinkedList is guarded by synchronizing
 * on the list itself, while the ConcurrentHashMap only tracks which lists exist. No method here
 * removes a flag, so isClose stays false once a flag has been put.
 */
package com.taobao.android.task;

import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p> 任务队列 容器，存放具体的子类
 */
public class SequenceTaskQueue {

    private static final String TAG = "SequenceTaskQueue";

    private ConcurrentHashMap<String, LinkedList<Runnable>> mContainer;

    private SequenceTaskQueue() {
        mContainer = new ConcurrentHashMap<String, LinkedList<Runnable>>();
    }

    /**
     * <p> SequenceTaskQueue实例
     */
    public static final SequenceTaskQueue getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 单例方式构建SequenceTaskQueue
     */
    private static class SingletonHolder {
        private static final SequenceTaskQueue INSTANCE = new SequenceTaskQueue();
    }

    /**
     * <p> 添加到队列
     */
    public void put(String flag, Runnable runnable) {

        if (mContainer.containsKey(flag)) {
            LinkedList<Runnable> taskList = mContainer.get(flag);

            synchronized (taskList) {
                taskList.add(runnable);
                //唤醒线程
                taskList.notifyAll();
            }
        } else {
            LinkedList<Runnable> taksList = new LinkedList<Runnable>();
            taksList.add(runnable);

            // Two first puts for one flag can race here. putIfAbsent keeps one list, and the loser
            // appends its runnable to the winner's list, so no task is dropped.
            LinkedList<Runnable> existing = mContainer.putIfAbsent(flag, taksList);
            if (existing != null) {
                synchronized (existing) {
                    existing.add(runnable);
                    existing.notifyAll();
                }
            }

        }

    }

    /**
     * <p> 取出并移除task，队列为空时等待
     */
    public Runnable take(String flag) {
        Runnable runnable = null;

        // With no list yet for the flag, take returns null at once instead of waiting.
        if (mContainer.containsKey(flag)) {

            LinkedList<Runnable> taskList = mContainer.get(flag);

            synchronized (taskList) {

                // It waits once, not in a loop, so a wake-up that finds the list still empty makes
                // poll return null.
                if (taskList.size() == 0) {
                    try {
                        Log.i(TAG,"The list is empty and wait!");
                        taskList.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                runnable = taskList.poll();

            }
        }
        return runnable;
    }

    /**
     * <p> 该队列是否释放（不存在）
     */
    public boolean isClose(String flag) {
        return !mContainer.containsKey(flag);
    }
}
