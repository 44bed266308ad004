/*
 * Holds, per conversation key, a FIFO queue of messages that must upload a file before being sent,
 * and releases them strictly in enqueue order. enqueueSendTask appends a task;
 * invokeSendTaskSuccess attaches the uploaded message and invokeSendTaskFail marks the task
 * failed, and both then call pollReady, which removes the finished tasks at the head of the queue
 * up to the first still-pending one. The released tasks are sent through SocketChannel outside the
 * lock, and every access to mQueues happens while holding this object's monitor. Example: with
 * queue A, B, C, B finishing first sends nothing; when A then fails, A is dropped, B is sent and C
 * stays queued.
 */
package com.alibaba.mobileim.channel.upload;

import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * 需要先上传文件再发送的消息，按发送顺序排队：同一会话（key）里，先入队的消息发出或失败之后，
 * 后面已上传完成的消息才发出，保证对方收到的顺序与发送顺序一致
 */
public class UploadManager {
    public static final String TAG = "UploadManager";

    /** 单聊 */
    public static final int TYPE_P2P = 2;
    /** 群聊 */
    public static final int TYPE_TRIBE = 1;

    private static UploadManager sInstance = new UploadManager();

    /**
     * Keyed by SendTask.key; a key's list is removed once pollReady empties it, so a missing entry
     * means nothing is pending for that conversation.
     */
    private final Map<String, LinkedList<SendTask>> mQueues = new HashMap<String, LinkedList<SendTask>>();

    public static UploadManager getInstance() {
        return sInstance;
    }

    private UploadManager() {
    }

    public synchronized void enqueueSendTask(SendTask task) {
        LinkedList<SendTask> queue = mQueues.get(task.key);
        if (queue == null) {
            queue = new LinkedList<SendTask>();
            mQueues.put(task.key, queue);
        }
        queue.add(task);
    }

    /**
     * 上传完成，记下要发送的消息，轮到它时发出
     */
    public void invokeSendTaskSuccess(String key, IMsg msg) {
        LinkedList<SendTask> ready;
        synchronized (this) {
            // Only a task still waiting matches, so a second success for the same msgId finds
            // nothing and is only logged.
            SendTask task = findTask(key, msg.getMsgId());
            if (task == null) {
                WxLog.w(TAG, "invokeSendTaskSuccess no task, key=" + key + ",msgId=" + msg.getMsgId());
                return;
            }
            task.msg = msg;
            ready = pollReady(key);
        }
        // Sending happens after the lock is released, so SocketChannel calls never run while other
        // threads wait to enqueue or report.
        send(ready);
    }

    /**
     * 上传失败，该消息出队，不再发送；排在它后面已完成的消息随即发出
     */
    public void invokeSendTaskFail(String key, long msgId) {
        LinkedList<SendTask> ready;
        synchronized (this) {
            // As with success, a task already completed or failed is not matched, so a repeated
            // failure is ignored silently.
            SendTask task = findTask(key, msgId);
            if (task == null) {
                return;
            }
            task.failed = true;
            ready = pollReady(key);
        }
        send(ready);
    }

    private SendTask findTask(String key, long msgId) {
        LinkedList<SendTask> queue = mQueues.get(key);
        if (queue == null) {
            return null;
        }
        for (SendTask task : queue) {
            // With duplicate msgIds under one key, the earliest pending task is the one matched.
            if (task.msgId == msgId && task.msg == null && !task.failed) {
                return task;
            }
        }
        return null;
    }

    private LinkedList<SendTask> pollReady(String key) {
        LinkedList<SendTask> ready = new LinkedList<SendTask>();
        LinkedList<SendTask> queue = mQueues.get(key);
        if (queue == null) {
            return ready;
        }
        Iterator<SendTask> it = queue.iterator();
        while (it.hasNext()) {
            SendTask task = it.next();
            // The first task with no message and no failure blocks everything behind it, which
            // keeps delivery order equal to enqueue order.
            if (task.msg == null && !task.failed) {
                break;
            }
            it.remove();
            // Failed tasks leave the queue but are never sent.
            if (!task.failed) {
                ready.add(task);
            }
        }
        if (queue.isEmpty()) {
            mQueues.remove(key);
        }
        return ready;
    }

    private void send(LinkedList<SendTask> ready) {
        for (SendTask task : ready) {
            // The route follows type, not which constructor was used: only TYPE_TRIBE uses tid,
            // and every other type goes out as a single chat to uid after hupanIdToTbId.
            if (task.type == TYPE_TRIBE) {
                SocketChannel.getInstance().sendTribeMessage(task.account, task.callback, task.tid, task.msg, task.timeout);
            } else {
                SocketChannel.getInstance().sendP2PMessage(task.account, task.callback, task.msg,
                        AccountUtils.hupanIdToTbId(task.uid), task.timeout);
            }
            // cost is measured against SystemClock.elapsedRealtime, so startTime is expected to
            // come from that clock.
            WxLog.d(TAG, "send msgId=" + task.msgId + ",cost=" + (android.os.SystemClock.elapsedRealtime() - task.startTime));
        }
    }

    /**
     * One queued message: the fields fixed at enqueue time say where to send it, while msg and
     * failed are set later under the manager's lock and mark it done.
     */
    public static class SendTask {
        final String key;
        final EgoAccount account;
        final IWxCallback callback;
        String uid;
        long tid;
        final int timeout;
        final long startTime;
        final long msgId;
        final int type;
        IMsg msg;
        boolean failed;

        /**
         * 单聊
         */
        public SendTask(String key, EgoAccount account, IWxCallback callback, String uid, int timeout,
                long startTime, long msgId, int type) {
            this(key, account, callback, timeout, startTime, msgId, type);
            this.uid = uid;
        }

        /**
         * 群聊
         */
        public SendTask(String key, EgoAccount account, IWxCallback callback, long tid, int timeout,
                long startTime, long msgId, int type) {
            this(key, account, callback, timeout, startTime, msgId, type);
            this.tid = tid;
        }

        private SendTask(String key, EgoAccount account, IWxCallback callback, int timeout, long startTime,
                long msgId, int type) {
            this.key = key;
            this.account = account;
            this.callback = callback;
            this.timeout = timeout;
            this.startTime = startTime;
            this.msgId = msgId;
            this.type = type;
        }
    }
}
