/*
 * Opens the event's URL through NavigateHelper when event 10 arrives with a non-empty URL and the
 * holder has an activity; otherwise the event is left unhandled, and no click code is set.
 */
package com.taobao.order.event;

import android.text.TextUtils;

import com.taobao.android.order.kit.event.EventParam;
import com.taobao.order.helper.NavigateHelper;

/** Event 10 opens the link that the event carries. */
public class EventH5 extends AbsOrderSubscriber {

    public EventH5(HandlerParam param) {
        super(param);
    }

    protected boolean onClickHandlerInternal(int evt, EventParam eventParam, HandlerParam param) {
        if (evt == 10 && !TextUtils.isEmpty(eventParam.getUrl()) && param.getAct() != null) {
            NavigateHelper.navigate2Url(param.getAct(), eventParam.getUrl());
            return true;
        }
        return false;
    }
}
