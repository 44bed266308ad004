package com.taobao.order.event;

import com.taobao.android.order.kit.event.EventParam;
import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.order.utils.OrderProfiler;

/**
 * Base of the order pages' event subscribers: hands the posted EventParam to
 * onClickHandlerInternal on the main thread, and reports the click code that the handler set.
 */
public abstract class AbsOrderSubscriber implements EventSubscriber<Event> {

    protected HandlerParam mParam;
    private String[] mCodes;

    public AbsOrderSubscriber(HandlerParam param) {
        mParam = param;
    }

    protected abstract boolean onClickHandlerInternal(int evt, EventParam eventParam, HandlerParam param);

    /** The click code (and its arguments) that is reported once the event is handled. */
    protected void setCode(String... codes) {
        mCodes = codes;
    }

    @Override
    public EventResult handleEvent(Event event) {
        if (event == null) {
            return EventResult.FAILURE;
        }
        Object param = event.getParam();
        EventParam eventParam = param instanceof EventParam ? (EventParam) param : new EventParam();
        mCodes = null;
        boolean done = onClickHandlerInternal(event.getEventId(), eventParam, mParam);
        if (done && mCodes != null && mCodes.length > 0) {
            OrderProfiler.onClick(mCodes);
        }
        return done ? EventResult.SUCCESS : EventResult.FAILURE;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }
}
