package com.taobao.tao.purchase.event;

import android.content.Context;
import android.view.View;

import com.taobao.android.magic.event.DefaultEvent;
import com.taobao.android.magic.event.Subscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;

/**
 * 事件订阅者注册
 */
public class SubscribeRunner {

	/**
	 * Maps event ids to subscribers on this context's EventCenter. The address and bridge
	 * subscribers inject their navigator once, here, not per event.
	 */
	public static void run(Context context) {
		EventCenter eventCenter = EventCenterCluster.getInstance(context);
		// 地址
		eventCenter.register(1008, new SelectAddressSubscriber());
		// 桥接
		eventCenter.register(1012, new EstablishBridgeSubscriber());
		// 级联展开/收起
		eventCenter.register(1013, new CheckCascadeSubscriber());
		// 分期
		eventCenter.register(1006, new SelectInstallmentSubscriber());
		// 数量: the quantity row's buttons publish their tags to the holders' event center
		com.taobao.android.magic.event.EventCenter.subscribe("decreaseQuantity", null, new DecreaseQuantitySubscriber());
		com.taobao.android.magic.event.EventCenter.subscribe("editQuantity", null, new EditQuantitySubscriber());
		com.taobao.android.magic.event.EventCenter.subscribe("increaseQuantity", null, new IncreaseQuantitySubscriber());
		// 勾选与链接: the toggle and terms rows, and the links of the label, toggle and terms rows
		com.taobao.android.magic.event.EventCenter.subscribe("checkToggle", null, new CheckToggleSubscriber());
		com.taobao.android.magic.event.EventCenter.subscribe("checkTerms", null, new CheckTermsSubscriber());
		com.taobao.android.magic.event.EventCenter.subscribe("openUrl", null, new OpenUrlSubscriber());
		// 地址、桥接、级联、分期: these rows' tags go on to the page's subscribers of their ids
		com.taobao.android.magic.event.EventCenter.subscribe("selectAddress", null, postTo(1008));
		com.taobao.android.magic.event.EventCenter.subscribe("establishBridge", null, postTo(1012));
		com.taobao.android.magic.event.EventCenter.subscribe("checkCascade", null, postTo(1013));
		com.taobao.android.magic.event.EventCenter.subscribe("selectInstallment", null, postTo(1006));
		com.taobao.android.magic.event.EventCenter.subscribe("checkInstallment", null, new CheckInstallmentSubscriber());
		// 日期、多选、配送、赠品
		com.taobao.android.magic.event.EventCenter.subscribe("showDatePickerDialog", null, new SelectDateSubscriber());
		com.taobao.android.magic.event.EventCenter.subscribe("showMultiSelectDialog", null, new MultiSelectSubscriber());
		com.taobao.android.magic.event.EventCenter.subscribe("showDeliveryDialog", null, new SelectDeliverySubscriber());
		com.taobao.android.magic.event.EventCenter.subscribe("selectDeliveryDate", null, new SelectShipDateSubscriber());
		com.taobao.android.magic.event.EventCenter.subscribe("selectGift", null, new SelectGiftSubscriber());
	}

	/** Posts a row's tag event (component, view) as the event of this id to the view's page. */
	private static Subscriber<DefaultEvent> postTo(final int eventId) {
		return event -> {
			Context page = ((View) event.getArgs()[1]).getContext();
			EventCenterCluster.getInstance(page).postEvent(new PurchaseEvent(page, (Component) event.getArgs()[0], eventId));
		};
	}
}
