/*
 * Worker loop for one flag. While the shared queue still holds a list for that flag, it takes the
 * next task and runs it on the current thread, one at a time in queue order.
 */
package com.taobao.android.task;

import android.util.Log;

/**
 * <p> 定义runnale，执行加载到队列中的task
 */
public class SequenceRunnable implements Runnable {

    private String mFlag;
    private SequenceTaskQueue mQueue;
    private static final String TAG = "SequenceRunnable";

    /**
     * @param queue 具体的队列，要执行的task
     * @param flag  该队列的标志
     */
    public SequenceRunnable(String flag, SequenceTaskQueue queue) {
        this.mFlag = flag;
        this.mQueue = queue;
    }

    @Override
    public void run() {

        // The loop ends only when the flag's list is gone from the queue. A task that throws also
        // ends the thread, because run does not catch it.
        while (!mQueue.isClose(mFlag)) {

            Runnable task = mQueue.take(mFlag);

            // A null task means take ended with nothing to poll, for example after an interrupted
            // wait. The loop sleeps one second and retries instead of exiting.
            if (task == null) {
                try {
                    Log.i(TAG,"The task is null and sleep one second to wait the task!");
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                task.run();
            }

        }

    }

}
