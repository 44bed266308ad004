/*
 * Forwards event 15 as an empty message 15 to the handler passed in, which does the closing; no
 * click code is set, so none is reported.
 */
package com.taobao.order.event;

import android.os.Handler;

import com.taobao.android.order.kit.event.EventParam;

/** Event 15: the gallery's close button; the list page's handler removes the gallery. */
public class EventGalleryCloseBtn extends AbsOrderSubscriber {

    private final Handler mHandler;

    public EventGalleryCloseBtn(HandlerParam param, Handler handler) {
        super(param);
        mHandler = handler;
    }

    protected boolean onClickHandlerInternal(int evt, EventParam eventParam, HandlerParam param) {
        // Other events, or a missing handler, give false, so handleEvent answers FAILURE.
        if (evt != 15 || mHandler == null) {
            return false;
        }
        mHandler.sendEmptyMessage(15);
        return true;
    }
}
