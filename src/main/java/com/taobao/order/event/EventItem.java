package com.taobao.order.event;

import android.app.Activity;
import android.text.TextUtils;

import com.taobao.android.order.kit.event.EventParam;
import com.taobao.order.OrderEngine;
import com.taobao.order.component.Component;
import com.taobao.order.component.biz.StorageComponent;
import com.taobao.order.helper.DefaultOpCallback;
import com.taobao.order.helper.NavigateHelper;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.template.TemplateManager;

/**
 * Event 6, an item of an order pressed: its event template runs when the templates have one
 * ("item_<orderType>"); otherwise a list's item opens its order's detail (item_orderNative) and a
 * detail's item opens the item (item_itemNative, "itemId" of the item's fields).
 */
public class EventItem extends AbsOrderSubscriber {

    public EventItem(HandlerParam param) {
        super(param);
    }

    protected boolean onClickHandlerInternal(int evt, EventParam eventParam, HandlerParam param) {
        BasicInfo info = eventParam.getBasicInfo();
        Activity act = param.getAct();
        if (evt != 6 || info == null || act == null) {
            return false;
        }
        StorageComponent storage = eventParam.getStorageComponent();
        String orderId = storage == null ? "" : storage.getMainOrderId();
        if (TemplateManager.getTemplateManager().getEventByEventId(info.eventId) != null) {
            OrderEngine.getInstance().triggerEvent(act, info, storage, new DefaultOpCallback(act, param.getActHelper()));
        } else if ("item_orderNative".equals(info.code)) {
            NavigateHelper.navigate2OrderDetail(act, orderId, storage == null ? null : storage.getArchive());
        } else {
            Component item = eventParam.getComponent();
            String itemId = item == null || item.getFields() == null ? null : item.getFields().getString("itemId");
            NavigateHelper.navigate2ItemDetail(act, itemId, null);
        }
        setCode(info.code, "orderId=" + (TextUtils.isEmpty(orderId) ? "" : orderId));
        return true;
    }
}
