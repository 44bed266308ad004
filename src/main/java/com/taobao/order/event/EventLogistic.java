package com.taobao.order.event;

import com.taobao.android.order.kit.event.EventParam;
import com.taobao.order.helper.NavigateHelper;

/**
 * Event 11 opens the logistics of the order: the logistics link (oper.htm?orderId=) that
 * CallbackHelper opens for "viewLogistic", which the app shows as its logistics detail.
 */
public class EventLogistic extends AbsOrderSubscriber {

    public static final String LOGISTICS_URL = "http://h5.m.taobao.com/awp/mtb/oper.htm";

    public EventLogistic(HandlerParam param) {
        super(param);
    }

    protected boolean onClickHandlerInternal(int evt, EventParam eventParam, HandlerParam param) {
        if (evt != 11 || param.getAct() == null || eventParam.getStorageComponent() == null) {
            return false;
        }
        String orderId = eventParam.getStorageComponent().getMainOrderId();
        NavigateHelper.navigate2Url(param.getAct(), LOGISTICS_URL + "?orderId=" + orderId);
        setCode("logistic", "orderId=" + orderId);
        return true;
    }
}
