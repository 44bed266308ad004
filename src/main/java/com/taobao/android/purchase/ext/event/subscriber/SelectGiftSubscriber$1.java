/*
 * Confirm callback for the gift panel. It stores the confirmed ActivityComponent's data as a JSON
 * string in the shared fields under mappingData, then calls respondToLinkage with the subscriber's
 * component and event.
 */
package com.taobao.android.purchase.ext.event.subscriber;

import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.ext.event.panel.AbsPanel;
import com.taobao.android.purchase.ext.event.panel.gift.ActivityComponent;

class SelectGiftSubscriber$1 implements AbsPanel.OnPanelConfirmListener<ActivityComponent> {
    PurchaseEvent event;
    JSONObject fields;
    SelectGiftSubscriber subscriber;

    public void onPanelConfirm(ActivityComponent panel) {
        this.fields.put("mappingData", panel.data.toJSONString());
        this.subscriber.mPresenter.getDataManager().respondToLinkage(this.subscriber.mComponent, this.event);
    }
}
