/*
 * Opens the goods-sharing chooser page for web callers and sends the chosen goods back as a page
 * event. execute routes the "goodsChooser" action to goodsChooser. goodsChooser URL-decodes and
 * parses the params JSON, copies its flags, titles and optional custom request definitions into a
 * Bundle, and starts the page for a result with request code AMP_SHARE_GOODS. The callback is kept
 * in backContext so that onActivityResult, which arrives later, can fire the result event on the
 * same page; goodsChooser must therefore have run before the result is handled.
 */
package com.taobao.tao.msgcenter.GoodsChooser;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.util.TaoLog;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.login4android.api.Login;
import com.taobao.tao.msgcenter.GoodCard;
import com.taobao.tao.msgcenter.SingleSelectorItem;
import com.taobao.tao.msgcenter.mtop.MtopGetGoodsByTimeRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsChooserJsBridge extends WVApiPlugin {
	private static final String TAG = "GoodsChooserJsBridge";
	/**
	 * Set by each goodsChooser call, and a later call replaces it, so the chosen goods go to the
	 * most recent caller.
	 */
	WVCallBackContext backContext;
	/**
	 * Request code that ties the started chooser page to the check in onActivityResult.
	 */
	public static final int AMP_SHARE_GOODS = 11;
	@Override
	public boolean execute(String action, String params,
			WVCallBackContext callback) {
		// Any other action returns false, which tells the bridge the method was not handled here.
		if(!"".equals(action)){
			if("goodsChooser".equals(action)){
				goodsChooser(params,callback);
				return true;
			}
		}
		return false;
	}

	private void goodsChooser(String params, WVCallBackContext callback) { 
		this.backContext=callback;
		// Empty params return without calling success or error on the callback.
		if(!TextUtils.isEmpty(params)){
			try {
				// Params arrive URL-encoded, so they are decoded as UTF-8 before fastjson maps
				// them onto SingleSelectorItem.
				SingleSelectorItem item=JSON.parseObject(URLDecoder.decode(params,"utf-8"), SingleSelectorItem.class);
				Bundle args=new Bundle();
				args.putBoolean("msg_is_share_collected", item.isCollected());
				args.putBoolean("msg_is_share_cart", item.isCart());
				args.putBoolean("msg_is_share_buyed", item.isBuyed());
				args.putBoolean("msg_is_share_foot", item.isFoot());
				// A zero or negative number puts no maximum key into the extras at all.
				if(item.getNumber()>0){
					args.putInt("msg_share_max_num", item.getNumber());
				}
				if(!TextUtils.isEmpty(item.getTitle())){
					args.putString("msg_share_displayname", item.getTitle());
				}
				if(!TextUtils.isEmpty(item.getBuyedTitle())){
					args.putString("msg_buyed_title", item.getBuyedTitle());
				}
				if(!TextUtils.isEmpty(item.getCartTitle())){
					args.putString("msg_cart_title", item.getCartTitle());
				}
				if(!TextUtils.isEmpty(item.getCollectedTitle())){
					args.putString("msg_collected_title", item.getCollectedTitle());
				}
				if(!TextUtils.isEmpty(item.getFootTitle())){
					args.putString("msg_foot_title", item.getFootTitle());
				}
				// Custom requests are built only when this flag is set. A tab gets a request only
				// if its API name is non-empty; its version is copied alongside, and the request
				// is passed as a Serializable extra.
				if(item.isNeedCustomRequest()){
					if(!TextUtils.isEmpty(item.getBuyedRequest())){
						MtopGetGoodsByTimeRequest buyedRequest=new MtopGetGoodsByTimeRequest();
						buyedRequest.setAPI_NAME(item.getBuyedRequest());
						buyedRequest.setVERSION(item.getBuyedRequestVersion());
						args.putSerializable("msg_request_share_buyed", buyedRequest);
					}
					if(!TextUtils.isEmpty(item.getFootRequest())){
						MtopGetGoodsByTimeRequest footRequest=new MtopGetGoodsByTimeRequest();
						footRequest.setAPI_NAME(item.getFootRequest());
						footRequest.setVERSION(item.getFootRequestVersion());
						args.putSerializable("msg_request_share_foot", footRequest);
					}
					if(!TextUtils.isEmpty(item.getCartRequest())){
						MtopGetGoodsByTimeRequest buyedRequest=new MtopGetGoodsByTimeRequest();
						buyedRequest.setAPI_NAME(item.getCartRequest());
						buyedRequest.setVERSION(item.getCartRequestVersion());
						args.putSerializable("msg_request_share_cart", buyedRequest);
					}
					if(!TextUtils.isEmpty(item.getCollectedRequest())){
						MtopGetGoodsByTimeRequest buyedRequest=new MtopGetGoodsByTimeRequest();
						buyedRequest.setAPI_NAME(item.getCollectedRequest());
						buyedRequest.setVERSION(item.getCollectedRequestVersion());
						args.putSerializable("msg_request_share_collected", buyedRequest);
					}
				}
				Nav.from(mContext).withExtras(args).forResult(AMP_SHARE_GOODS).toUri("http://goods.example/n/im/chat/sharegoods");
				// Success is sent as soon as the page is opened, before any goods are chosen; the
				// selection itself comes later as an event from onActivityResult.
				callback.success("userId:"+Login.getUserId());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				callback.error(e.getMessage());
			}
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
		// Other request codes skip straight to the superclass call below.
		if(requestCode==AMP_SHARE_GOODS){
			// An empty or missing card string fires no event.
			if(!TextUtils.isEmpty(data.getStringExtra("msg_return_share_good_card"))){
				List<GoodCard> cards=JSON.parseArray(data.getStringExtra("msg_return_share_good_card"),GoodCard.class);
				Map<String,Object> data1=new HashMap<String,Object>();
				data1.put("data", cards);
				// The cards are wrapped as {"data":[...]} before sending, so the page reads them
				// from the data field.
				backContext.fireEvent("GoodsChooserJsBridge.chooseGoods.success", JSON.toJSONString(data1));
			}
		}
		}catch (Exception e) {
			// Any exception, including malformed card JSON, goes to the stored callback's error
			// and is also logged.
			backContext.error(e.getMessage());
			TaoLog.Loge(TAG, "choose goods return error:"+e.getMessage());
		}
		// Runs for every request code, after this bridge's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
