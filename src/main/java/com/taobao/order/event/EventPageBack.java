/*
 * Closes the current activity when a page-back event (type 0) arrives, and reports the event as
 * handled only if there was an activity to finish.
 */
package com.taobao.order.event;

import com.taobao.android.order.kit.event.EventParam;

public class EventPageBack extends AbsOrderSubscriber {

    public EventPageBack(HandlerParam param) {
        super(param);
    }

    protected boolean onClickHandlerInternal(int evt, EventParam eventParam, HandlerParam param) {
        boolean isDone = false;
        if (evt == 0) {
            if (param.getAct() != null) {
                param.getAct().finish();
                isDone = true;
            }
        }
        return isDone;
    }
}
