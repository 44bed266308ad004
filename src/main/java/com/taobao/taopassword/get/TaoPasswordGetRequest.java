/*
 * Sends a password-query request through RemoteBusiness and turns the response's string map into a
 * TPResult. The subtype and its typed fields depend on popType, templateId, sourceType or a
 * template class registered with TaoPasswordInit. request() must run first: it stores the listener
 * and RequestContent, and the parse helpers read RequestContent when a callback arrives. Success
 * and error callbacks both end in one onRequestFinish call on the listener. A successful result
 * has errorCode null, and an error result carries the server ret code or a mapped category.
 */
package com.taobao.taopassword.get;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.taopassword.data.TPCommonResult;
import com.taobao.taopassword.data.TPCouponResult;
import com.taobao.taopassword.data.TPItemResult;
import com.taobao.taopassword.data.TPShopResult;
import com.taobao.taopassword.data.TPWeexResult;
import com.taobao.taopassword.init.TaoPasswordInit;
import com.taobao.taopassword.listener.TaoPasswordLifeCircleListener;
import com.taobao.taopassword.request.MtopTaobaoSharePasswordQuerypasswordRequest;
import com.taobao.taopassword.request.TaoPasswordRequest;
import com.taobao.taopassword.response.MtopTaobaoWirelessSharePasswordGetResponse;
import com.taobao.taopassword.share_sdk.listener.TPListener;
import com.taobao.taopassword.share_sdk.model.TPResult;
import com.taobao.taopassword.share_sdk.model.TemplateId;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class TaoPasswordGetRequest implements IRemoteBaseListener, TaoPasswordRequest {
	
	private RemoteBusiness remoteBusiness;
	private TaoPasswordLifeCircleListener tplistener;
	private RequestContent requestContent;
	private static final int GET_TAOPASSWORD = 110;
	private static final String TAG = "TaoPasswordGetRequest";
	
	@Override
	public void request(Context context, Object content, TPListener listener) {
		// Null input returns with no callback. Otherwise the listener must be a
		// TaoPasswordLifeCircleListener and the content a RequestContent, or the casts throw
		// ClassCastException.
		if(listener == null || content == null){return;}
		tplistener = (TaoPasswordLifeCircleListener) listener;
		requestContent = (RequestContent) content;
		tplistener.onRequestStart();
		MtopTaobaoSharePasswordQuerypasswordRequest request = new MtopTaobaoSharePasswordQuerypasswordRequest();
		request.setPasswordContent(requestContent.text);
		// type "pic" is sent to the server as "copy"
		String sendType = requestContent.type;
		if("pic".equals(requestContent.type)){sendType = "copy";}
		request.setPasswordType(sendType);
		String s = "request content:  " + requestContent.text + "   type:  " + sendType;
		// Registering this object routes the response to onSuccess, onError or onSystemError.
		remoteBusiness = RemoteBusiness.build(context, request, TaoPasswordInit.getTTid())
				.registeListener((MtopListener) this);
		remoteBusiness.setBizId(67);
		remoteBusiness.startRequest(GET_TAOPASSWORD, MtopTaobaoWirelessSharePasswordGetResponse.class);
	}

	@Override
	public void cancel() {
		// remoteBusiness is cleared so a repeated cancel does not cancel twice, but
		// onRequestCancel fires on every call while a listener is set.
		if(remoteBusiness != null){
			remoteBusiness.cancelRequest();
			remoteBusiness = null;
		}
		if(tplistener != null){
			tplistener.onRequestCancel();
		}
	}

	@Override
	public void onError(int requestType, MtopResponse response, Object arg2) {
		dealError(response);
	}

	@Override
	public void onSuccess(int requestType, MtopResponse response, BaseOutDo outDo, Object arg3) {
		if(tplistener != null){
			// The response data is treated as a string-to-string map.
			Map<String, String> data = (Map) outDo.getData();
			TPResult resultContent = parseData(data);
			String s = "onSuccess resultContent.password = " + resultContent.password + "  extendsParam.size=" + resultContent.extendsParams.size();
			// A null errorCode marks success, while errorMsg still carries the server's ret
			// message.
			resultContent.errorCode = null;
			resultContent.errorMsg = response.getRetMsg();
			tplistener.onRequestFinish(resultContent);
		}
	}

	@Override
	public void onSystemError(int requestType, MtopResponse response, Object arg2) {
		dealError(response);
	}
	
	/**
	 * Binds the map to a registered template class by converting it to JSON and back, so keys fill
	 * fields of the same name. Then the common fields are set on top. On any failure it falls back
	 * to a plain TPResult and never throws.
	 */
	private <T> T parseData(Class<T> SelfClass, Map<String, String> data) {
		T res = null;
		try{
			JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(data));
			res = JSON.parseObject(jsonObject.toJSONString(), SelfClass);
			// The common fields (password, type, extendsParams) come from the request, as for the
			// built-in templates.
			parseTPResult((TPResult) res, data);
		}catch(Exception e){
			Log.e(TAG, "解析失败，返回默认数据结构 " + e.toString());
			TPResult parseResult = new TPResult();
			parseTPResult(parseResult, data);
			res = (T) parseResult;
		}
		return res;
	}
	
	private TPResult parseData(Map<String, String> data) {
		TPResult parseResult = null;
		// Empty data returns a bare TPResult without the request's password or type.
		if(data == null || data.isEmpty()){parseResult = new TPResult();return parseResult;}
		String ss = data.toString();
		String templateId = data.get("templateId");
		// When templateId is empty or matches COMMON, sourceType decides it, so
		// {sourceType:"item"} becomes ITEM. The value is written back into the map, which alters
		// the caller's map.
		if(TextUtils.isEmpty(templateId) || TemplateId.COMMON.equals(templateId)){
			String sourceType = data.get("sourceType");
			if("shop".equals(sourceType)){
				templateId = TemplateId.SHOP.toString();
			}else if("item".equals(sourceType)){
				templateId = TemplateId.ITEM.toString();
			}
			data.put("templateId", templateId);
		}

		String popType = data.get("popType");
		// A non-empty popUrl with popType equal to WEEX, ignoring case, takes precedence over any
		// templateId and forces the WEEX template.
		if(!TextUtils.isEmpty(popType)
				&& popType.equalsIgnoreCase(TemplateId.WEEX.name())
				&& !TextUtils.isEmpty(data.get("popUrl"))){
			TPWeexResult item = new TPWeexResult();
			parseCommonResult(item, data);
			item.templateId = TemplateId.WEEX.toString();
			item.popUrl = (String)item.extendsParams.remove("popUrl");
			parseResult = item;
		}else if (TemplateId.ITEM.equals(templateId)) {
			TPItemResult item = new TPItemResult();
			parseCommonResult(item, data);
			// Each typed field is removed from extendsParams, so extendsParams keeps only the keys
			// no field claimed.
			item.itemPrice = (String) item.extendsParams.remove("price");
			parseResult = item;
		} else if (TemplateId.SHOP.equals(templateId)) {
			TPShopResult item =  new TPShopResult();
			parseCommonResult(item, data);
			item.rankPic = (String) item.extendsParams.remove("rankPic");
			item.rankNum = (String) item.extendsParams.remove("rankNum");
			parseResult = item;
		} else if (TemplateId.COUPON.equals(templateId)) {
			TPCouponResult item = new TPCouponResult();
			// Unlike the other templates, coupon parsing does not lift ownerName or taopwdOwnerId,
			// so those stay in extendsParams.
			parseTPResult(item, data);
			item.text = (String) item.extendsParams.remove("content");
			item.title = (String) item.extendsParams.remove("title");
			item.subTitle = (String) item.extendsParams.remove("subTitle");
			item.prefixPrice = (String) item.extendsParams.remove("prefixPrice");
			item.price = (String) item.extendsParams.remove("price");
			item.suffixPrice = (String) item.extendsParams.remove("suffixPrice");
			item.description = (String) item.extendsParams.remove("description");
			item.leftButtonText = (String) item.extendsParams.remove("leftButtonText");
			item.rightButtonText = (String) item.extendsParams.remove("rightButtonText");
			item.picUrl = (String) item.extendsParams.remove("picUrl");
			parseResult = item;
		}else if (TemplateId.COMMON.equals(templateId)) {
			TPCommonResult item = new TPCommonResult();
			parseCommonResult(item, data);
			parseResult = item;
		} else {
			//外面来的其他类型的item
			boolean isBase = true;
			// Any other templateId uses a registered class only if that class extends TPResult.
			// Otherwise the result is a plain TPResult.
			if(!TextUtils.isEmpty(templateId) 
					&& TaoPasswordInit.getTemplateClass() != null && TaoPasswordInit.getTemplateClass().containsKey(templateId)){
				try{
					Class<?> ItemClass = (Class) TaoPasswordInit.getTemplateClass().get(templateId);
					if (TPResult.class.isAssignableFrom(ItemClass)){
						parseResult = parseData((Class<TPResult>)ItemClass, data);
						isBase = false;
					}
				}catch(Exception e){
					Log.e(TAG, "解析失败，返回默认数据结构 " + e.toString());
				}
			}
			if(isBase){
				parseResult = new TPResult();
				parseTPResult(parseResult, data);
			}
		}
		return parseResult;
	}
	
	/**
	 * Lifts the display keys shared by the item, shop, weex and common templates.
	 */
	private void parseCommonResult(TPCommonResult targetResult, Map<String, String> data){
		parseTPResult(targetResult, data);
		targetResult.text = (String) targetResult.extendsParams.remove("content");
		targetResult.title = (String) targetResult.extendsParams.remove("title");
		targetResult.picUrl = (String) targetResult.extendsParams.remove("picUrl");
		targetResult.leftBtnText = (String) targetResult.extendsParams.remove("leftButtonText");
		targetResult.rightBtnText = (String) targetResult.extendsParams.remove("rightButtonText");
		targetResult.ownerName = (String) targetResult.extendsParams.remove("ownerName");
		targetResult.taopwdOwnerId = (String) targetResult.extendsParams.remove("taopwdOwnerId");
	}
	
	private void parseTPResult(TPResult tpResult, Map<String, String> data){
		// These come from the request rather than the response. For example, type "pic" is sent as
		// "copy", but tpType stays "pic".
		tpResult.password = requestContent.text;
		tpResult.isSelf = requestContent.isSelf;
		tpResult.tpType = requestContent.type;
		// The map is copied so that removing keys never changes the caller's map.
		tpResult.extendsParams = new HashMap<>();
		tpResult.extendsParams.putAll(data);
		tpResult.bizId = (String) tpResult.extendsParams.remove("bizId");
		tpResult.templateId = (String) tpResult.extendsParams.remove("templateId");
		tpResult.url = (String) tpResult.extendsParams.remove("url");
		try {
			// The bizData key is removed either way. Malformed JSON leaves bizData unset without
			// an error.
			String bizDataStr = (String) tpResult.extendsParams.remove("bizData");
			if(!TextUtils.isEmpty(bizDataStr)) {
				Map<String, String> bizData = JSON.parseObject(bizDataStr, Map.class);
				tpResult.bizData = bizData;
			}
		}catch (Exception e){

		}
	}
	
	private String getErrorCode(MtopResponse response){
		String errorCode = "";
	    // The checks run in order and the first match wins, so a response that is both a network
	    // error and a system error maps to NetworkTimeout. Anything unmatched keeps the server's
	    // ret code.
	    if (response == null) {
	        errorCode = "TPShareError_Others";
	    }else {
			if (response.isIllegelSign()) {
				errorCode = "TPShareError_IllegelSign";
			} else if (response.isSessionInvalid()) {
				errorCode = "TPShareError_SessionExpired";
			} else if (response.isNetworkError()) {
				errorCode = "TPShareError_NetworkTimeout";
			} else if (response.isMtopSdkError() || response.isExpiredRequest()
					|| response.isSystemError()) {
				errorCode = "TPError_NetworkSysError";
			} else if (response.is41XResult()
					|| response.isApiLockedResult()) {
				errorCode = "TPShareError_NetworkLimit";
			} else {
				errorCode = response.getRetCode();
			}
		}
		return errorCode;
	}
	
	/**
	 * Every path reports exactly one onRequestFinish, and nothing is reported when no listener is
	 * set.
	 */
	private void dealError(MtopResponse response){
		if(tplistener != null){
			String jsonStr = "";
			TPResult resultContent = null;
			if(response == null){
				resultContent =  new TPResult();
				resultContent.errorCode = "TPShareError_Others";
				tplistener.onRequestFinish(resultContent);
				return;
			}
			// An error that still has a data body is parsed like a success, so the caller gets the
			// typed result plus the raw ret code and message.
			if(response.getDataJsonObject() != null){
				jsonStr =  response.getDataJsonObject().toString();
				String s = "onError jsonStr=" + jsonStr;
				Map<String, String> item = JSON.parseObject(jsonStr, HashMap.class);
				resultContent = parseData(item);
				resultContent.errorCode = response.getRetCode();
				resultContent.errorMsg = response.getRetMsg();
				String s1 = "onError errorCode=" + resultContent.errorCode + "  errorMsg=" + resultContent.errorMsg;
				tplistener.onRequestFinish(resultContent);
				return;
			}else{
				// Without a body, the result has no password or type, only the mapped error code
				// and the message.
				resultContent = new TPResult();
				resultContent.errorMsg = response.getRetMsg();
				resultContent.errorCode = getErrorCode(response);
				tplistener.onRequestFinish(resultContent);
			}

			
		}
	}
	
	/**
	 * Carries the text, type and own-password flag from the check stage. parseTPResult copies them
	 * into every result.
	 */
	public static class RequestContent{
		public String text;
		public String type;
		public boolean isSelf;
		public RequestContent(String _text, String _type, boolean _isSelf) {
			text = _text;
			type = _type;
			isSelf = _isSelf;
		}
		public RequestContent() {
		}
	}

}
