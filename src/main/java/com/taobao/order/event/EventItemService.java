package com.taobao.order.event;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.android.order.kit.event.EventParam;
import com.taobao.order.OrderEngine;
import com.taobao.order.helper.DefaultOpCallback;
import com.taobao.order.template.BasicInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Event 7, the service tags of an item pressed: runs the "itemService" event template of the
 * gateway's templates with the pressed services' ids ("serviceIds"); without that template the
 * order engine reports the event as invalid and nothing opens.
 */
public class EventItemService extends AbsOrderSubscriber {

    public static final String EVENT_ID = "itemService";

    public EventItemService(HandlerParam param) {
        super(param);
    }

    protected boolean onClickHandlerInternal(int evt, EventParam eventParam, HandlerParam param) {
        Activity act = param.getAct();
        if (evt != 7 || act == null || TextUtils.isEmpty(eventParam.getServiceIds())) {
            return false;
        }
        BasicInfo info = new BasicInfo();
        info.code = EVENT_ID;
        info.eventId = EVENT_ID;
        Map<String, String> params = new HashMap<String, String>();
        params.put("serviceIds", eventParam.getServiceIds());
        OrderEngine.getInstance().triggerEvent(act, info, eventParam.getStorageComponent(),
                new DefaultOpCallback(act, param.getActHelper()), params);
        setCode(EVENT_ID, "serviceIds=" + eventParam.getServiceIds());
        return true;
    }
}
