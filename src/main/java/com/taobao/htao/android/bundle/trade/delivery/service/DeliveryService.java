/*
 * Decides where a checkout goes after an asynchronous prefill request: straight to the purchase
 * screen using the last order's delivery data, to an in-app delivery page, or to an address-picker
 * web page. onDeliveryDispatched sends the request. Its success callback parses the JSON body and
 * passes the data to handleResult, while a parse failure or a network error falls back to
 * performSelectShipping. Both routing methods build their URLs with buildCommonUrlParams from the
 * same Bundle, so that Bundle must carry buyNow together with either itemId, quantity and skuId,
 * or cartIds.
 */
package com.taobao.htao.android.bundle.trade.delivery.service;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.net.TNetBuilder;
import com.alibaba.taffy.net.exception.TRemoteError;
import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Mtop2Request;
import com.alibaba.taffy.net.util.RequestUtil;
import com.taobao.htao.android.bundle.trade.delivery.model.DeliveryMethodResult;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetPreDeliveryTypeRequest;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetPreDeliveryTypeResponse;
import com.taobao.htao.android.bundle.trade.delivery.model.MtopHtaoGetPreDeliveryTypeResponseData;
import com.taobao.htao.android.bundle.trade.order.BuildOrderDO;
import com.taobao.htao.android.bundle.trade.order.OrderService;
import com.taobao.htao.android.common.model.location.AreaCode;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.utils.JSONUtils;
import com.taobao.htao.android.common.utils.LocationUtils;
import com.taobao.htao.android.common.utils.UrlUtils;

/**
 * 主要是用于处理是选择收货地址、还是已有的填写时获取的预填地址
 *
 */
public class DeliveryService {

	private static final String TAG = DeliveryService.class.getSimpleName();

	/**
	 * 调用预填接口，根据返回结果分发：
	 * 有上次的收货信息时直接下单，否则进入选择收货地址或选择配送方式页面
	 * @param activity
	 *  {"buyNow":"true","itemId":"46948446335","quantity":"1","skuId":"31254809696"}
	 */
	public static void onDeliveryDispatched(final Activity activity, final Bundle datas){
		/** 调用预填接口 */
		MtopHtaoGetPreDeliveryTypeRequest req = new MtopHtaoGetPreDeliveryTypeRequest();
		// The response type is String, so the raw body reaches onSuccess and is parsed there with
		// JSONUtils rather than by the network layer.
		Mtop2Request<String> mtopReq = RequestUtil.toMtopReuqest(req, String.class);
		TNetBuilder.instance()
					.async(mtopReq
							, new SuccessListener<String>() {
								@Override
								public void onSuccess(String data) {
									MtopHtaoGetPreDeliveryTypeResponse response = JSONUtils.parseObject(data, MtopHtaoGetPreDeliveryTypeResponse.class);
									// A body that parses to null means no prefill is known, so the
									// user goes to the delivery page. A non-null response with
									// null data still reaches handleResult, which then routes by
									// area.
									if (response != null) {
										MtopHtaoGetPreDeliveryTypeResponseData obj = response.getData();
										handleResult(obj, activity, datas);
									}else {
										performSelectShipping(datas);
									}
								}
							}
							, new ErrorListener() {
								@Override
								public void onError(TRemoteError error) {
									// Every remote error takes the same fallback, so the checkout
									// still moves on when the prefill call fails.
									performSelectShipping(datas);
								}
							}
					);
	}

	private static void handleResult(MtopHtaoGetPreDeliveryTypeResponseData obj, Activity activity, Bundle datas) {
		// datas must be non-null. If reselect equals true, the choice screens are shown even when
		// prefill data exists.
		String reselect = datas.getString("reselect");
				
		if (obj != null && !StringUtil.equals(reselect, "true")) {
			// performOrder returns false when there is no last-order result, or when no order
			// object could be built, for example from an empty Bundle.
			if (!performOrder(obj, activity, datas)) { // 无法直接下单时，进入选择配送方式页面
				performSelectShipping(datas);
			}
		} else {
			// 是否能够自己选择地址(针对海淘国家可选择、不能选择)
			if (!canChooseAddress()) {
				performSelectShipping(datas);
			} else {
				performChooseAddress(datas);
			}
		}
	}
	
	private static void performSelectShipping(Bundle datas){
		StringBuilder buyUrl = new StringBuilder("htao://delivery");
		buildCommonUrlParams(buyUrl, datas);
		String url = buyUrl.toString();
		TLog.i(TAG, "choose address url: " + url);
		RouterAdapter.forward(url);
	}

	private static boolean canChooseAddress() {
		AreaCode areaCode = LocationUtils.getInstance().getAreaCode();
		// Returns false only for TW, HK or SG, which are routed to the delivery page instead of
		// the address picker. Any other area code, null included, allows picking.
		return !( areaCode == AreaCode.TW || areaCode == AreaCode.HK || areaCode == AreaCode.SG );
	}
	
	private static boolean performOrder(MtopHtaoGetPreDeliveryTypeResponseData obj, Activity activity, Bundle datas) {
		Log.d(TAG, "performOrder");
		DeliveryMethodResult lastOrderDelivery = obj.getResult();
		if (lastOrderDelivery == null) {
			TLog.w(TAG, "Cannot find any last order delivery address information!!!!");
			return false;
		}
		
		BuildOrderDO buildOrderDO = OrderService.convertToBuildOrderDO(datas, obj);
		// buildOrder returns true for any non-null object, so false here comes only from
		// convertToBuildOrderDO returning null.
		return OrderService.buildOrder(activity, buildOrderDO);
	}

	private static void performChooseAddress(Bundle datas) {
		Log.d(TAG, "performChooAddress");
		StringBuilder buyUrl = new StringBuilder("http://m.intl.taobao.com/address/choose-addr.html");
		buildCommonUrlParams(buyUrl, datas);
		String url = buyUrl.toString();
		TLog.i(TAG, "choose address url: " + url);
		RouterAdapter.forward(url);
	}

	private static void buildCommonUrlParams(StringBuilder sb, Bundle datas) {
		// buyNow defaults to false, so a Bundle without it takes the cart branch. Values are
		// appended as given, and a missing key appends the text null. For a buy-now Bundle the
		// order is itemId, quantity, skuId, then buyNow=true.
		String buyNow = datas.getString("buyNow", "false");
		String itemId = datas.getString("itemId");
		String skuId =  datas.getString("skuId");
		String qty = datas.getString("quantity");
		if ("true".equals(buyNow)) {
			UrlUtils.appendFirstKey(sb, "itemId");
			sb.append(itemId);
			UrlUtils.appendKey(sb, "quantity");
			sb.append(qty);
			UrlUtils.appendKey(sb, "skuId");
			sb.append(skuId);
		}else {
			String cartIds = datas.getString("cartIds");
			UrlUtils.appendFirstKey(sb, "cartIds");
			sb.append(cartIds);
		}
		UrlUtils.appendKey(sb, "buyNow");
		sb.append(buyNow);
	}

}
