/*
 * Base for user-track subscribers: the final handleEvent runs the canHandleThisEvent gate and
 * returns FAILURE when it fails, otherwise the subclass's onHandleEvent result, with delivery
 * requested on a background thread.
 */
package com.alibaba.android.cart.kit.track;

import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;

public abstract class AbsTrackSubscriber implements EventSubscriber<UserTrackEvent> {

    @Override
    public final EventResult handleEvent(UserTrackEvent object) {
        if (!canHandleThisEvent(object)) {
            return EventResult.FAILURE;
        } else {
            return onHandleEvent(object);
        }
    }

    /**
     * Subclasses may override this; the default also rejects events whose engine is null, because
     * getContext then returns null.
     */
    protected boolean canHandleThisEvent(UserTrackEvent event) {
        return event != null && event.getContext() != null;
    }

    protected abstract EventResult onHandleEvent(UserTrackEvent event);

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.BackgroundThread;
    }
}
