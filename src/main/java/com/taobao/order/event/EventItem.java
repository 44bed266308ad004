package com.taobao.order.event;

import com.taobao.android.order.kit.event.EventParam;
import com.taobao.order.component.Component;
import com.taobao.order.helper.NavigateHelper;

/** Event 6 opens the item detail of the pressed item ("itemId" of its component). */
public class EventItem extends AbsOrderSubscriber {

    public EventItem(HandlerParam param) {
        super(param);
    }

    protected boolean onClickHandlerInternal(int evt, EventParam eventParam, HandlerParam param) {
        if (evt != 6 || param.getAct() == null) {
            return false;
        }
        Component component = eventParam.getComponent();
        String itemId = component == null || component.getFields() == null ? null : component.getFields().getString("itemId");
        NavigateHelper.navigate2ItemDetail(param.getAct(), itemId, null);
        setCode("item", "itemId=" + itemId);
        return true;
    }
}
