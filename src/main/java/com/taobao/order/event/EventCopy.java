package com.taobao.order.event;

import com.taobao.android.order.kit.event.EventParam;

/** Event 16: the order number was copied (the holder copies it); only the click is reported. */
public class EventCopy extends AbsOrderSubscriber {

    public EventCopy(HandlerParam param) {
        super(param);
    }

    protected boolean onClickHandlerInternal(int evt, EventParam eventParam, HandlerParam param) {
        if (evt != 16) {
            return false;
        }
        setCode("copy");
        return true;
    }
}
