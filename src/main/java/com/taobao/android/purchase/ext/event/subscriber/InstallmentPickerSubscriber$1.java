/*
 * Confirm callback for the installment panel. It serializes the confirmed component's data with
 * toJSONString into the shared fields under mappingData, then asks the presenter's data manager to
 * respond to linkage for the subscriber's component and event.
 */
package com.taobao.android.purchase.ext.event.subscriber;

import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.ext.event.panel.AbsPanel;
import com.taobao.android.purchase.ext.event.panel.installment.InstallmentPickerComponent;

class InstallmentPickerSubscriber$1 implements AbsPanel.OnPanelConfirmListener<InstallmentPickerComponent> {
    PurchaseEvent event;
    JSONObject fields;
    InstallmentPickerSubscriber subscriber;

    public void onPanelConfirm(InstallmentPickerComponent panel) {
        this.fields.put("mappingData", panel.data.toJSONString());
        this.subscriber.mPresenter.getDataManager().respondToLinkage(this.subscriber.mComponent, this.event);
    }
}
