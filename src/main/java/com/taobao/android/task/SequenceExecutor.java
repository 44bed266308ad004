/*
 * Runs commands one after another per flag. Each instance owns one thread, which runs a
 * SequenceRunnable over the shared SequenceTaskQueue. execute appends the command to that flag's
 * list and starts the thread on first use.
 */
package com.taobao.android.task;

import android.text.TextUtils;

import java.util.concurrent.Executor;

/**
 * <p/>顺序执行的Executor，在限定的单线程基础上，实现串行
 * <p/>一个实例对应于一个队列，一个线程
 */
public class SequenceExecutor implements Executor {
    private SequenceTaskQueue mQueue;


    private Thread mThread;
    private String mFlag;

    private volatile boolean isStart = false;

    public SequenceExecutor(String flag) {
        this.mFlag = flag;
        mQueue = SequenceTaskQueue.getInstance();
        mThread = new Thread(new SequenceRunnable(flag, mQueue));
        mThread.setName(mFlag);
    }

    @Override
    public synchronized void execute(Runnable command) {

        // Null commands and an empty flag are ignored. isStart is set under the method's lock, so
        // only the first accepted command starts the thread.
        if (command != null && mQueue != null && !TextUtils.isEmpty(mFlag)) {

            mQueue.put(mFlag, command);
            if (!isStart) {
                isStart = true;

                if (!mThread.isAlive()) {

                    mThread.start();
                }
            }

        }

    }

}
