/*
 * Handles a purchase event by listing the payers of a help-shopping submit component in a dialog.
 * When the user taps one, it sets that payer's user id as the agency payer on the component and
 * asks the activity's view builder to create the order for the component's tag. It returns FAILURE
 * and shows nothing when the context or component is of another type, or when there are no payers.
 * Otherwise it returns SUCCESS as soon as the dialog is shown, before any choice is made.
 */
package com.taobao.tao.purchase.uiextend.component;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.HelpShoppingPayer;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.HelpShoppingSubmitOrderComponent;

import java.util.List;

/**
 * 协助选择付款人：有多个代付人时列出代付人，选中后以其为代付人提交订单
 */
public class HelpSelectPayerSubscriber extends AbsSubscriber {

	@Override
	public EventResult handleEvent(PurchaseEvent event) {
		if (!(event.context instanceof PurchaseCoreActivity) || !(event.component instanceof HelpShoppingSubmitOrderComponent)) {
			return EventResult.FAILURE;
		}
		final PurchaseCoreActivity activity = (PurchaseCoreActivity) event.context;
		final HelpShoppingSubmitOrderComponent component = (HelpShoppingSubmitOrderComponent) event.component;
		final List<HelpShoppingPayer> payers = component.getHelpShoppingPayers();
		if (payers == null || payers.isEmpty()) {
			return EventResult.FAILURE;
		}
		// Rows keep list order, so the tapped index `which` picks the matching payer in the click
		// listener.
		String[] nicks = new String[payers.size()];
		for (int i = 0; i < nicks.length; i++) {
			nicks[i] = payers.get(i).getNick();
		}
		new AlertDialog.Builder(activity)
				.setTitle(component.getSubmitTitle())
				.setItems(nicks, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						component.setAgencyPayUserId(payers.get(which).userId);
						activity.viewBuilder.executeCreateOrder(component.getTag());
					}
				})
				.show();
		return EventResult.SUCCESS;
	}
}
