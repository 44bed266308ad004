package com.taobao.tao.purchase.event;

import android.content.Context;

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
	}
}
