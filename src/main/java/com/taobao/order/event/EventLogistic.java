package com.taobao.order.event;

import com.taobao.android.order.kit.event.EventParam;
import com.taobao.htao.android.common.constant.UriConstant;
import com.taobao.order.helper.NavigateHelper;

/** Event 11 opens the app's logistics list. */
public class EventLogistic extends AbsOrderSubscriber {

    public EventLogistic(HandlerParam param) {
        super(param);
    }

    protected boolean onClickHandlerInternal(int evt, EventParam eventParam, HandlerParam param) {
        if (evt != 11 || param.getAct() == null) {
            return false;
        }
        NavigateHelper.navigate2Url(param.getAct(), UriConstant.LOGISTIC_LIST);
        String orderId = eventParam.getStorageComponent() == null ? "" : eventParam.getStorageComponent().getMainOrderId();
        setCode("logistic", "orderId=" + orderId);
        return true;
    }
}
