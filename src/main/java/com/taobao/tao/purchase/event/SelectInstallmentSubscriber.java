/*
 * Marks the installment picker panel as shown on the page, but only when the event carries an
 * InstallmentPickerComponent and a PurchaseCoreActivity context; anything else, including a null
 * event, changes nothing.
 */
package com.taobao.tao.purchase.event;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;

/**
 * 选择分期
 */
public class SelectInstallmentSubscriber extends AbsSubscriber {

	@Override
	public EventResult handleEvent(PurchaseEvent event) {
		if (event != null) {
			if (event.component instanceof InstallmentPickerComponent) {
				if (event.context instanceof PurchaseCoreActivity) {
					((PurchaseCoreActivity) event.context).setInstallmentPickerPanelShowState(true);
				}
			}
		}
		// Returns FAILURE on every path, including after the panel state has been set.
		return EventResult.FAILURE;
	}

}
