/*
 * Loads the details of one goods id for the focus card. It builds an item page URL from the id,
 * and the matcher shared with AsyncLoadMessageTaobaoItemTask maps that URL to the info query URL.
 * The task then downloads and parses the JSON, and on the main thread stores the result in the
 * caller's map and calls the listener.
 */
package com.alibaba.mobileim.kit.chat.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.mobileim.gingko.model.goods.GoodsDetailInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * 查询焦点商品(聊天顶部的商品卡片)的信息，放进以商品id为key的map后通知刷新。
 * 查询地址同商品链接卡片，见TaobaoItemUrlMatch。
 */
public class AsyncLoadTaobaoGoodsFocusTask extends AsyncTask<String, Void, GoodsDetailInfo> {

	public interface OnGoodsRefreshListener {
		void refresh(GoodsDetailInfo info);
	}

	private static final String ITEM_URL = "http://detail.taobao.com/item.htm?id=";

	private final Map<String, GoodsDetailInfo> mGoodsMap;
	private final OnGoodsRefreshListener mListener;

	public AsyncLoadTaobaoGoodsFocusTask(Map<String, GoodsDetailInfo> goodsMap, OnGoodsRefreshListener listener) {
		mGoodsMap = goodsMap;
		mListener = listener;
	}

	@Override
	protected GoodsDetailInfo doInBackground(String... ids) {
		if (ids == null || ids.length != 1 || TextUtils.isEmpty(ids[0])) {
			return null;
		}
		String goodsId = ids[0];
		TaobaoItemUrlMatch matcher = AsyncLoadMessageTaobaoItemTask.mMatcher;
		// init reads the query format only on its first call, so calling it each time is cheap;
		// with no format configured, matchItemUrl returns null and the task ends.
		matcher.init(null);
		String infoUrl = matcher.matchItemUrl(null, ITEM_URL + goodsId);
		if (TextUtils.isEmpty(infoUrl)) {
			return null;
		}
		byte[] data = TaskHttp.download(infoUrl);
		if (data == null) {
			return null;
		}
		try {
			// The response body is decoded as GBK, and optString yields an empty string for any
			// missing field.
			JSONObject json = new JSONObject(new String(data, "GBK"));
			GoodsDetailInfo info = new GoodsDetailInfo();
			info.setGoodsId(goodsId);
			info.setName(json.optString("name"));
			info.setPrice(json.optString("priceAsString"));
			info.setFinalPrice(json.optString("pricingAsString"));
			info.setPostFee(json.optString("postFeeAsString"));
			info.setSmallPicUrl(json.optString("picUrl"));
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(GoodsDetailInfo info) {
		if (info != null && mGoodsMap != null) {
			mGoodsMap.put(info.getGoodsId(), info);
		}
		// The listener is called even when info is null, so the caller hears about failures too.
		if (mListener != null) {
			mListener.refresh(info);
		}
	}
}
