/*
 * Runs add, finish and cancel of upload units one at a time on a single background HandlerThread,
 * so the two request collections are only touched on that thread. Units without a tag go straight
 * to the thread pool. Units that share a tag run one at a time: the first one runs and marks the
 * tag in mWaitingRequests with a null queue, later ones wait in a FIFO queue, and finishing or
 * cancelling the running unit starts the next one. When both collections are empty, an END_TOKEN
 * message is scheduled 600 seconds ahead; it quits the looper and clears the handler. Any
 * operation posted before then removes that message, and doAction recreates the thread when it is
 * gone.
 */
package com.alibaba.sharkupload.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.alibaba.anynetwork.ANRequest;
import com.alibaba.anynetwork.log.LogProxy;
import com.alibaba.sharkupload.core.exception.UploadException;
import com.alibaba.sharkupload.core.exception.UploadExceptionHandlerProxy;
import com.alibaba.sharkupload.core.schedule.IScheduler;
import com.alibaba.sharkupload.core.threadpool.ThreadPoolProxy;
import com.alibaba.sharkupload.core.upload.filter.IUploadFilter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * <pre>
 * 处理请求的调度器，流程：
 *   <li>判断AN网络请求的tag是否为null，若为null则直接执行</li>  否则执行下一步操作
 *   <li>通过tag判断当前缓存集合中是否存在对应的tag，如果存在则将请求插入队列中并直接返回</li>  否则执行下一步操作
 *   <li>新建一个对应的队列，设为空，并将该tag插入到队列中，然后执行请求</li>  完成调度流程并等待其它请求
 */
public class SharkScheduler implements IScheduler {
    /**
     * 日志的前缀
     */
    private static final String TAG = "DefaultScheduler";

    /**
     * 用于排队的线程的线程名
     */
    private static final String THREAD_NAME = "DefaultScheduler";

    /**
     * Distinct Message.what codes for the three operations; handleMessage dispatches on them.
     */
    private static final int ADD_TOKEN = -791613430;

    private static final int FINISH_TOKEN = -791613429;

    private static final int CANCEL_TOKEN = -791613428;

    /**
     * What code of the idle-shutdown message; doAction removes any pending one each time it posts
     * an operation, so new work cancels a scheduled shutdown.
     */
    private static final int END_TOKEN = 0xDEADBEEF;

    /**
     * 用于排队的线程处理器，无请求时会被置为null，有请求时重新创建
     */
    private Handler mThreadHandler;

    /**
     * 保存当前正在上传的请求的集合
     */
    private final LinkedHashSet<AbUploadUnit> mCurrentRequests = new LinkedHashSet<AbUploadUnit>();

    /**
     * 保存等待上传的请求的集合
     * <p>
     * key为AN网络请求的tag
     * <p>
     * value为当前key对应的队列
     */
    private final Map<Object, Queue<AbUploadUnit>> mWaitingRequests = new HashMap<Object, Queue<AbUploadUnit>>();

    /**
     * 调度器线程的同步锁
     * <p>
     * 用于新建排队的线程时使用
     */
    private final Object mLock = new Object();


    /**
     * Wraps the unit in a message and posts it to the queue thread after delay ms, building the
     * thread first if it is stopped; the lock makes the null check, creation and posting one step
     * against END_TOKEN handling clearing mThreadHandler.
     */
    private void doAction(AbUploadUnit uploadUnit,
                          IUploadFilter uploadFilter, long delay,
                          int what) {
        synchronized (mLock) {
            if (mThreadHandler == null) {
                HandlerThread mThread = new HandlerThread(THREAD_NAME,
                        Process.THREAD_PRIORITY_BACKGROUND);
                // start must come before getLooper, which waits until the started thread has
                // created its looper.
                mThread.start();
                // 由于是排队线程，该线程应该在类中成为单例，但不应该永久存在，
                // 因此线程在无请求时会停止，待有请求时重新创建
                mThreadHandler = new RequestHandler(mThread.getLooper());
            }
            Message msg = mThreadHandler.obtainMessage(what);
            RequestArguments args = new RequestArguments();
            args.uploadUnit = uploadUnit;
            args.uploadFilter = uploadFilter;
            args.delay = delay;
            msg.obj = args;
            // 删除结束标签，等待下一个标签
            mThreadHandler.removeMessages(END_TOKEN);
            // Messages are ordered by due time, so two zero-delay posts run in the order sent, but
            // an add posted with 5000 ms runs after a finish posted 1 ms later.
            mThreadHandler.sendMessageDelayed(msg, delay);
        }
    }

    @Override
    public void addDelay(AbUploadUnit uploadUnit, long delay) {
        // Status and tag checks are deferred to addInner on the queue thread, so a unit cancelled
        // while its add is still delayed is dropped there.
        doAction(uploadUnit, null, delay, ADD_TOKEN);
    }

    @Override
    public void finish(AbUploadUnit uploadUnit) {
        // Releases the unit's tag in finishInner; a tag whose running unit never finishes or is
        // cancelled keeps all later units with that tag waiting.
        doAction(uploadUnit, null, 0, FINISH_TOKEN);
    }


    @Override
    public void cancel(AbUploadUnit uploadUnit) {
        doAction(uploadUnit, null, 0, CANCEL_TOKEN);
    }


    /**
     * 执行上传请求
     *
     * @param uploadUnit 上传任务单元
     */
    private void execute(final AbUploadUnit uploadUnit) {
        // 3: 正在执行
        uploadUnit.setStatus(3);
        // The unit runs on the shared pool, not the queue thread, so the queue thread stays free
        // to handle further add, finish and cancel messages.
        ThreadPoolProxy.getInstance().execute(uploadUnit);
    }

    /**
     * 插入请求
     *
     * @param uploadUnit 上传任务单元
     * @hide
     */
    private void addInner(final AbUploadUnit uploadUnit) {
        LogProxy.getInstance().i(TAG, "插入任务,hash=" + uploadUnit.hashCode());
        // 6: 已取消
        if (uploadUnit.getStatus() != 6
                && !uploadUnit.getUploadRequest().isCanceled()) {
            // 2: 等待中
            uploadUnit.setStatus(2);
            // 获取请求的缓存键
            final Object cacheKey = uploadUnit.getTag();
            // Untagged units skip both collections, so finishInner only runs its idle check for
            // them and cancelInner can only set their request's cancel flag.
            if (cacheKey == null) {
                execute(uploadUnit);
            } else if (mWaitingRequests.containsKey(cacheKey)) {
                // 当前请求已经存在相同的正在执行的请求，插入排队队列
                Queue<AbUploadUnit> stagedRequests = mWaitingRequests
                        .get(cacheKey);
                // A null value means the tag has a running unit but nothing waiting yet, so the
                // queue is created on the first waiter. Example: A runs with tag T and B arrives
                // with T, giving the queue [B]; then C arrives, giving [B, C]; when A finishes, B
                // runs and [C] remains.
                if (stagedRequests == null) {
                    stagedRequests = new LinkedList<>();
                    mWaitingRequests.put(cacheKey, stagedRequests);
                }
                stagedRequests.add(uploadUnit);
            } else {
                // 当前请求队列中无相同的正在执行的请求，新建排队队列
                mCurrentRequests.add(uploadUnit);
                // 表示当前正在执行的请求，后续相关请求均需要插入排队队列
                mWaitingRequests.put(cacheKey, null);
                execute(uploadUnit);
            }
        }
    }

    /**
     * 结束请求
     *
     * @param uploadUnit 上传任务单元
     * @hide
     */
    private void finishInner(final AbUploadUnit uploadUnit) {
        LogProxy.getInstance().i(TAG, "结束任务,hash=" + uploadUnit.hashCode());
        // For a null-tag unit this remove does nothing and the tag handling below is skipped, but
        // the idle check still runs.
        mCurrentRequests.remove(uploadUnit);
        Object cacheKey = uploadUnit.getTag();
        if (cacheKey != null) {
            Queue<AbUploadUnit> waitingRequests = mWaitingRequests
                    .get(cacheKey);
            // Nothing waiting frees the tag, so the next add with it runs at once; otherwise the
            // oldest waiter becomes the running unit and the tag stays in the map.
            if (waitingRequests == null || waitingRequests.isEmpty()) {
                mWaitingRequests.remove(cacheKey);
            } else {
                AbUploadUnit nextRequest = waitingRequests.remove();
                mCurrentRequests.add(nextRequest);
                execute(nextRequest);
            }
        }
        // 当请求全部执行完毕后，设置线程为自动暂停
        if (mWaitingRequests.isEmpty() && mCurrentRequests.isEmpty()) {
            // 600 * 1000 ms is ten minutes of idleness before the queue thread quits; the message
            // is removed by the next doAction.
            synchronized (mLock) {
                if (mThreadHandler != null) {
                    Message msg = mThreadHandler.obtainMessage(END_TOKEN);
                    mThreadHandler.sendMessageDelayed(msg, 600 * 1000);
                }
            }
        }
    }

    /**
     * 取消请求
     *
     * @param uploadUnit 上传任务单元
     * @hide
     */
    private void cancelInner(final AbUploadUnit uploadUnit) {
        LogProxy.getInstance().i(TAG, "取消任务,hash=" + uploadUnit.hashCode());
        // Matching uses ANRequest equality, not unit identity, because SharkService.cancelRequest
        // passes a newly built unit that wraps the same request.
        ANRequest key = uploadUnit.getUploadRequest();
        // The flag is set before the search, so a unit still inside a delayed add message, and in
        // neither collection, is rejected later by addInner's isCanceled check.
        key.setCanceled(true);
        AbUploadUnit targetUnit = null;
        boolean wasRunning = false;
        Iterator<AbUploadUnit> iterator = mCurrentRequests.iterator();
        while (iterator.hasNext()) {
            AbUploadUnit reqUnit = iterator.next();
            ANRequest req = reqUnit.getUploadRequest();
            if (key.equals(req)) {
                targetUnit = reqUnit;
                wasRunning = true;
                // 6: 已取消
                reqUnit.setStatus(6);
                iterator.remove();
                break;
            }
        }
        // 在当前请求队列中无法找到，则在等待队列中查找
        if (targetUnit == null) {
            Iterator<Map.Entry<Object, Queue<AbUploadUnit>>> iterator1 = mWaitingRequests
                    .entrySet().iterator();
            while (iterator1.hasNext()) {
                Queue<AbUploadUnit> waitingQueue = iterator1.next().getValue();
                // A null queue belongs to a tag with a running unit and no waiters, so there is
                // nothing to search.
                if (waitingQueue == null) {
                    continue;
                }
                Iterator<AbUploadUnit> iterator2 = waitingQueue.iterator();
                while (iterator2.hasNext()) {
                    AbUploadUnit reqUnit = iterator2.next();
                    ANRequest req = reqUnit.getUploadRequest();
                    if (key.equals(req)) {
                        targetUnit = reqUnit;
                        reqUnit.setStatus(6);
                        iterator2.remove();
                        break;
                    }
                }
                if (targetUnit != null) {
                    break;
                }
            }
        }
        // 若取消的是正在执行的上传单元，则重新调度
        if (wasRunning) {
            // Only a cancelled running unit hands its tag to the next waiter; removing a waiter
            // leaves the rest of its queue in order.
            Object cacheKey = targetUnit.getTag();
            if (cacheKey != null) {
                Queue<AbUploadUnit> waitingRequests = mWaitingRequests
                        .get(cacheKey);
                if (waitingRequests == null || waitingRequests.isEmpty()) {
                    mWaitingRequests.remove(cacheKey);
                } else {
                    AbUploadUnit nextRequest = waitingRequests.poll();
                    mCurrentRequests.add(nextRequest);
                    execute(nextRequest);
                }
            }
        }
        // Same idle check as in finishInner, so a cancel that empties the scheduler also schedules
        // the thread shutdown.
        if (mWaitingRequests.isEmpty() && mCurrentRequests.isEmpty()) {
            synchronized (mLock) {
                if (mThreadHandler != null) {
                    Message msg = mThreadHandler.obtainMessage(END_TOKEN);
                    mThreadHandler.sendMessageDelayed(msg, 600 * 1000);
                }
            }
        }
    }

    /**
     * 排队线程的消息处理器，插入、结束、取消的请求都在该线程中按顺序处理
     */
    private class RequestHandler extends Handler {

        /**
         * Bound to the HandlerThread's looper, so handleMessage runs on that thread and never on
         * the caller's.
         */
        public RequestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            // Quitting ends the looper and its thread; clearing the field under the lock makes the
            // next doAction build a new thread instead of posting to a dead looper.
            if (what == END_TOKEN) {
                synchronized (mLock) {
                    if (mThreadHandler != null) {
                        LogProxy.getInstance().i(TAG, "排队器休眠");
                        mThreadHandler.getLooper().quit();
                        mThreadHandler = null;
                    }
                }
            } else {
                RequestArguments args;
                Exception error = null;
                // Each operation's exception is caught so that one failing unit does not end the
                // looper thread; it is passed to the exception handler proxy along with the what
                // code.
                switch (what) {
                    case ADD_TOKEN:
                            args = (RequestArguments) msg.obj;
                            try {
                                SharkScheduler.this.addInner(args.uploadUnit);
                            } catch (Exception e) {
                                error = e;
                            }
                        break;
                    case FINISH_TOKEN:
                            args = (RequestArguments) msg.obj;
                            try {
                                SharkScheduler.this.finishInner(args.uploadUnit);
                            } catch (Exception e) {
                                error = e;
                            }
                        break;
                    case CANCEL_TOKEN:
                            args = (RequestArguments) msg.obj;
                            try {
                                SharkScheduler.this.cancelInner(args.uploadUnit);
                            } catch (Exception e) {
                                error = e;
                            }
                        break;
                    default:
                        // ignore invalid what
                        break;
                }
                if (error != null) {
                    UploadExceptionHandlerProxy.getInstance()
                            .handle(new UploadException(error,
                                    "An exception occured during doAction()! token=" + what));
                }
            }
        }
    }

    /**
     * Payload carried in Message.obj from doAction to handleMessage.
     */
    private static class RequestArguments {
        AbUploadUnit uploadUnit;
        IUploadFilter uploadFilter;
        long delay;
    }
}
