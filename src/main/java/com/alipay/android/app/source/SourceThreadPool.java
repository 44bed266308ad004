/*
 * Runs queued MspMessages on up to two background threads that share one pending list and one
 * SourceMessageHandlerAdapter. addMessage appends to mSendingMsg under mMsgLock, then wakes the
 * workers through mThreadLock. Each worker waits on mThreadLock while the list is empty and
 * otherwise drains it, holding each message in mExecutingMsg while it runs. The first thread
 * starts with the singleton and the second is started lazily. An exit message (1006 or 1015)
 * purges still-pending messages with the same bizId before it is itself executed.
 */
package com.alipay.android.app.source;

import com.alipay.android.app.base.message.IMessageHandlerAdapter;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 线程池
 */
class SourceThreadPool {

    private IMessageHandlerAdapter mAdapter = null;
    /**
     * Pending messages in arrival order; both this list and mExecutingMsg are guarded by mMsgLock.
     */
    private List<MspMessage> mSendingMsg = new ArrayList<MspMessage>();
    private List<MspMessage> mExecutingMsg = new ArrayList<MspMessage>();

    private SourceMessageThread mThread1 = null;
    private SourceMessageThread mThread2 = null;
    /**
     * Used only for wait/notify between addMessage and the workers, separate from the list lock.
     */
    private Object mThreadLock = new Object();
    private Object mMsgLock = new Object();
    private boolean mIsRun = true;
    private static SourceThreadPool mInstance;

    public static SourceThreadPool getInstance() {
        if (null == mInstance) {
            mInstance = new SourceThreadPool();
        }
        return mInstance;
    }

    /**
     * Thread 1 starts here, and both threads hand every message to the one adapter created below.
     */
    private SourceThreadPool() {
        if (null == mThread1) {
            mThread1 = new SourceMessageThread();
            mThread1.setName("SourceMessageThread 1");
            mThread1.start();
        }

        mAdapter = new SourceMessageHandlerAdapter();
    }

    /**
     * Blocks the caller for 100 ms; an interrupt is logged and ends the pause early.
     */
    private void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }

    public void addMessage(MspMessage msg) {

        if (null != mThread1) {
            synchronized (this) {
                // Thread 2 is started at most once, and only if thread 1 is not WAITING at that
                // moment; from then on both threads serve the same list.
                if (null == mThread2 && mThread1.getState() != Thread.State.WAITING) {
                    mThread2 = new SourceMessageThread();
                    mThread2.setName("SourceMessageThread 2");
                    mThread2.start();
                    sleep();
                }
            }
        }

        // The append is made first and the notify afterward under mThreadLock. A worker that found
        // the list empty holds mThreadLock until it waits, so this notifyAll cannot slip in
        // between its check and its wait.
        synchronized (mMsgLock) {
            mSendingMsg.add(msg);
        }
        
        synchronized (mThreadLock) {
            mThreadLock.notifyAll();
        }
    }

    /**
     * 检查待发送的消息队列
     */
    private boolean hasSendingMsg() {
        synchronized (mMsgLock) {
            return !mSendingMsg.isEmpty();
        }
    }

    /**
     * 遇到exit消息时，清除线程池中它可以消除的消息
     * @param bizId
     * @param what
     */
    private void handleExitMsg(int bizId, int what) {
        // Only codes 1006 and 1015 purge. The caller already holds mMsgLock, which is why the list
        // is edited here without taking it again.
        if (what != 1006 && what != 1015) {
            return;
        }
        Iterator it = mSendingMsg.iterator();
        if (null == it) {
            return;
        }
        while (it.hasNext()) {
            MspMessage theMsg = (MspMessage) it.next();
            // Every pending message with the same bizId is removed, later exit messages included,
            // while messages already executing are left alone.
            if (theMsg.mBizId == bizId) {
                it.remove();
            }
        }
    }
    /**
     * 异步进程，处理消息
     */
    class SourceMessageThread extends Thread {

        @Override
        public void run() {
        	
            while (mIsRun) {
                // 没有待发送的消息，线程睡眠
                synchronized (mThreadLock) {
                    try {
                        // The wait happens only while the list is empty; an interrupt is logged
                        // and the outer loop checks again.
                        if (!hasSendingMsg()) {
                            mThreadLock.wait();
                        }
                    } catch (InterruptedException e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                }

                if (!mIsRun) {
                    break;
                }

                // 只要有消息，就一直进行处理，不予等待
                int bizId = -1;
                MspMessage msg = null;
                // Keeps taking messages without waiting until the list is empty, and because
                // removal happens under the lock, each message is taken by exactly one thread.
                while (hasSendingMsg()) {
                    try {
                        msg = null;
                        synchronized (mMsgLock) {
                            // Size is checked again under the lock because the other thread may
                            // have emptied the list after hasSendingMsg returned true; msg then
                            // stays null and the loop continues.
                            if (mSendingMsg.size() > 0) {
                                // 取出消息
                                msg = mSendingMsg.remove(0);
                                mExecutingMsg.add(msg);
                                bizId = msg.mBizId;
                                // The purge runs after this message has been removed, so it never
                                // removes the exit message itself.
                                handleExitMsg(msg.mBizId, msg.mWhat);
                            }
                        }
                        if (null == msg) {
                            continue;
                        }
                        if (null != mAdapter) {
                            mAdapter.execute(msg); // 同步执行消息
                        }
                    }
                    catch (Throwable e) {
                        // Failures from the adapter are logged and reported to the UI with the
                        // bizId of the last message taken, which is -1 only if none has been taken
                        // yet.
                        LogUtils.printExceptionStackTrace(e);
                        ExceptionUtils.sendUiMsgWhenException(bizId, e);
                    }
                    finally {
                        // Runs on failure too; ArrayList.remove(null) simply returns false when no
                        // message was taken.
                        synchronized (mMsgLock) {
                            mExecutingMsg.remove(msg);
                        }
                    }
                }
            }
        }
    }
}
