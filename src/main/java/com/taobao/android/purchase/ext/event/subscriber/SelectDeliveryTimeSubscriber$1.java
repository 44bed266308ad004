/*
 * Confirm callback for the delivery-time panel. It writes the confirmed component's data, as a
 * JSON string, into the shared fields under mappingData, then calls respondToLinkage with the
 * subscriber's component and the event.
 */
package com.taobao.android.purchase.ext.event.subscriber;

import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.ext.event.panel.AbsPanel;
import com.taobao.android.purchase.ext.event.panel.shipdatepicker.SelectDeliveryTime;

class SelectDeliveryTimeSubscriber$1 implements AbsPanel.OnPanelConfirmListener<SelectDeliveryTime> {
    PurchaseEvent event;
    JSONObject fields;
    SelectDeliveryTimeSubscriber subscriber;

    public void onPanelConfirm(SelectDeliveryTime panel) {
        this.fields.put("mappingData", panel.data.toJSONString());
        this.subscriber.mPresenter.getDataManager().respondToLinkage(this.subscriber.mComponent, this.event);
    }
}
