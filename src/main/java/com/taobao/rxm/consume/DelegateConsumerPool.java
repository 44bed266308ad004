/*
 * Bounded pool of reusable chain delegate consumers, active only while the RxModel4Phenix recycle
 * flag is on. Returned elements are reset and kept in a concurrent queue up to a maximum size, 15
 * by default.
 */
package com.taobao.rxm.consume;

import com.taobao.rxm.common.Releasable;
import com.taobao.rxm.common.RxModel4Phenix;
import com.taobao.rxm.request.RequestContext;
import com.taobao.tcommon.core.Pool;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DelegateConsumerPool<OUT, NEXT_OUT extends Releasable, CONTEXT extends RequestContext>
        implements Pool<ChainDelegateConsumer<OUT, NEXT_OUT, CONTEXT>> {
    private final int mMaxSize;
    private final Queue<ChainDelegateConsumer<OUT, NEXT_OUT, CONTEXT>> mRecycledQueue;

    public DelegateConsumerPool() {
        this(15);
    }

    public DelegateConsumerPool(int maxSize) {
        mMaxSize = maxSize;
        mRecycledQueue = new ConcurrentLinkedQueue<>();
    }

    @Override
    public ChainDelegateConsumer<OUT, NEXT_OUT, CONTEXT> offer() {
        // Returns null when recycling is off or the queue is empty, so the caller must then create
        // a new consumer.
        return RxModel4Phenix.isUseRecycle() ? mRecycledQueue.poll() : null;
    }

    @Override
    public boolean recycle(ChainDelegateConsumer<OUT, NEXT_OUT, CONTEXT> element) {
        if (element != null) {
            // The reset happens even when the element is not kept, for example when recycling is
            // off or the queue already holds mMaxSize entries.
            element.reset();
        }

        return RxModel4Phenix.isUseRecycle()
                && mRecycledQueue.size() < mMaxSize
                && mRecycledQueue.offer(element);
    }
}
