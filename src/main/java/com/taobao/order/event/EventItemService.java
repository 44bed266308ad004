package com.taobao.order.event;

import com.taobao.android.order.kit.event.EventParam;
import com.taobao.order.helper.NavigateHelper;

/** Event 7 (the item's title area) opens the order's detail. */
public class EventItemService extends AbsOrderSubscriber {

    public EventItemService(HandlerParam param) {
        super(param);
    }

    protected boolean onClickHandlerInternal(int evt, EventParam eventParam, HandlerParam param) {
        if (evt != 7 || param.getAct() == null || eventParam.getStorageComponent() == null) {
            return false;
        }
        NavigateHelper.navigate2OrderDetail(param.getAct(), eventParam.getStorageComponent().getMainOrderId(),
                eventParam.getStorageComponent().getArchive());
        return true;
    }
}
