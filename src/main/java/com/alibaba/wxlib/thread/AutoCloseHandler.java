/*
 * Runs posted Runnables one at a time on a background HandlerThread that is created on demand and
 * shut down after it has been idle for closeDelay. post() creates the thread and RequestHandler
 * under mLock if needed, cancels any pending shutdown and queues the task. After each task the
 * handler queues a shutdown message delayed by closeDelay. When that message arrives, it quits the
 * looper and clears mThreadHandler, so the next post() starts a fresh thread. mLock guards
 * mThreadHandler between callers and the worker thread.
 */
package com.alibaba.wxlib.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * 带自动关闭的Handler, 
 * 使用不当易产生频繁创建线程， 或者post()接口耗时过长
 */
public class AutoCloseHandler {

    private static final String LOG_TAG = "AutoCloseHandler";

    /**
     * Message what codes: FILTER_TOKEN carries a Runnable to run, FINISH_TOKEN asks the worker to
     * quit.
     */
    private static final int FILTER_TOKEN = 0xd0d0f00d;
    private static final int FINISH_TOKEN = 0xdeadbeef;

    private static final long DEFAULT_CLOSE_DELAY = 3000;
    private long closeDelay = DEFAULT_CLOSE_DELAY;
    private String threadName = "AutoCloseHandler";
    private static final String THREAD_NAME = "AutoCloseHandler";

    private Handler mThreadHandler;
    private final Object mLock = new Object();

    public AutoCloseHandler() {
        super();
    }

    public AutoCloseHandler(final long closeDelay) {
        this.closeDelay = closeDelay;
    }

    public AutoCloseHandler(final String threadName) {
        this.threadName = threadName;
    }

    public AutoCloseHandler(final String threadName, final long closeDelay) {
        this.threadName = threadName;
        this.closeDelay = closeDelay;
    }

    public final void post(final Runnable runnable) {
        this.post(runnable, 0);
    }

    public final void post(final Runnable runnable, final long timeout) {
        // 若延迟达到AutoCloseHandler关闭时间，则不接受此任务
        if (timeout >= closeDelay) {
            // With the default 3000 ms, post(r, 2999) is queued, but post(r, 3000) returns here
            // and r never runs.
            return;
        }
        synchronized (mLock) {
            if (mThreadHandler == null) {
                HandlerThread handlerThread = new HandlerThread(threadName,
                        android.os.Process.THREAD_PRIORITY_BACKGROUND);
                handlerThread.start();
                mThreadHandler = new RequestHandler(handlerThread.getLooper());
            }

            Message msg = mThreadHandler.obtainMessage(FILTER_TOKEN);
            msg.obj = runnable;

            // Pending shutdowns are removed before enqueueing; otherwise a quit scheduled by an
            // earlier task could fire before this delayed task runs.
            mThreadHandler.removeMessages(FINISH_TOKEN);
            mThreadHandler.sendMessageDelayed(msg, timeout);
        }
    }

    private class RequestHandler extends Handler {
        public RequestHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case FILTER_TOKEN:
                    final Runnable request = (Runnable) msg.obj;
                    // Exceptions from the task are logged, not rethrown, so one failing Runnable
                    // does not end the looper thread; Errors are not caught.
                    try {
                        request.run();
                    } catch (Exception e) {
                        String log = "An exception occured during post()! threadname="+threadName;
                        Log.e(LOG_TAG, log, e);
                    }
                    // 任务执行完后延迟关闭线程
                    synchronized (mLock) {
                        if (mThreadHandler != null) {
                            final Message msg2 = mThreadHandler
                                    .obtainMessage(FINISH_TOKEN);
                            mThreadHandler.sendMessageDelayed(msg2, closeDelay);
                        }
                    }
                    break;
                case FINISH_TOKEN:
                    synchronized (mLock) {
                        if (mThreadHandler != null) {
                            mThreadHandler.getLooper().quit();
                            // Clearing the field under the lock makes the next post() build a new
                            // HandlerThread instead of sending to a looper that has quit.
                            mThreadHandler = null;
                        }
                    }
                    break;
            }
        }
    }

}
