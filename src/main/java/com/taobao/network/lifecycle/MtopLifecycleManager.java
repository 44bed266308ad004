/*
 * Process-wide singleton that forwards mtop completion callbacks to one registered listener,
 * guarded by a read-write lock so forwarding calls can run concurrently while registration is
 * exclusive.
 */
package com.taobao.network.lifecycle;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MtopLifecycleManager implements IMtopLifecycle {

    private Lock readLock;
    private Lock writeLock;

    private IMtopLifecycle lifecycle;

    private static final class Holder {
        private static final MtopLifecycleManager INSTANCE = new MtopLifecycleManager();
    }

    private MtopLifecycleManager() {
        ReadWriteLock locker = new ReentrantReadWriteLock();

        readLock = locker.readLock();
        writeLock = locker.writeLock();
    }

    public static MtopLifecycleManager instance() {
        return Holder.INSTANCE;
    }

    /**
     * Only the first non-null listener sticks and later calls are ignored; passing null leaves the
     * slot open. Registration waits until any callback being forwarded has returned.
     */
    public void setLifecycle(IMtopLifecycle l) {
        writeLock.lock();

        try {
            if (null == this.lifecycle) {
                this.lifecycle = l;
            }
        } finally {
            writeLock.unlock();
        }
    }

    @Override
    public void onMtopFinished(String method, Map<String, Object> info) {
        readLock.lock();

        try {
            if (null != lifecycle) {
                lifecycle.onMtopFinished(method, info);
            }
        } finally {
            readLock.unlock();
        }
    }
}
