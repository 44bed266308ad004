/*
 * Opens a bridge component's URL in a container for a result and posts the component's data as a
 * form. Before opening it, the handler stores the component on the page's view builder.
 */
package com.taobao.tao.purchase.event;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.tao.purchase.definition.NavigateProtocol;
import com.taobao.android.trade.event.EventResult;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.BridgeComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

/**
 * 桥接
 */
public class EstablishBridgeSubscriber extends AbsSubscriber {

	/**
	 * Filled by InjectEngine.inject in the constructor; handleEvent returns FAILURE early when
	 * this resolves to null.
	 */
	@ExternalInject
	public Lazy<NavigateProtocol> navigator;

	public EstablishBridgeSubscriber() {
		InjectEngine.inject(this);
	}

	@Override
	public EventResult handleEvent(PurchaseEvent event) {
		UnifyLog.e("EstablishBridgeSubscriber", "handleEvent");
		if (navigator.get() == null) {
			return EventResult.FAILURE;
		}
		// 组件
		BridgeComponent component = (BridgeComponent) event.component;
		Context context = event.context;
		// 页面上下文
		PurchaseCoreActivity activity = (PurchaseCoreActivity) context;
		// 保存桥接组件引用
		activity.viewBuilder.setBridgeComponent(component);
		// The component is already stored on the view builder even when the URL is empty and the
		// event fails.
		String url = component.getUrl();
		if (TextUtils.isEmpty(url)) {
			return EventResult.FAILURE;
		}
		Bundle options = new Bundle();
		// The body is a single form field, data=, holding the URL-encoded post data.
		options.putString("postdata", "data=" + Uri.encode(component.getPostData()));
		// 告诉容器需要填充表单
		options.putBoolean("isPostUrl", true);

		// 2 is the request code sent with the result request.
		navigator.get().openUrlForResult(context, url, 2, options);
		return EventResult.SUCCESS;
	}

}
