/*
 * Snapshot that QueueManagerImpl builds for each listener callback, holding whether a retry had
 * already happened, whether the user cancelled, and the request context; its constructors and
 * fields are package-private.
 */
package com.taobao.tao.purchase.queue;

/**
 * 排队信息的数据结构。
 *
 */
public class QueueContext {

    boolean mIsQueued = false;
    boolean mIsCanceled = false;
    Object mMtopContext;

    QueueContext() {
    }

    QueueContext(boolean isQueued, boolean isCanceled, Object object) {
        mIsQueued = isQueued;
        mIsCanceled = isCanceled;
        mMtopContext = object;
    }

    /**
     * 用户是否进入排队状态。
     *
     * @return 是否进入排队
     */
    public boolean isQueued() {
        return mIsQueued;
    }

    /**
     * 用户是否主动取消排队。
     *
     * @return 是否已取消排队
     */
    public boolean isCanceled() {
        return mIsCanceled;
    }

}
