/*
 * Implements the ad service. Request methods fill a typed remote request from an AdRequest,
 * validate it, and send it through sendMtopWithHeader with an integer api code and a response
 * class, wrapping the listener in an AdQueryCallback. Query methods that take a listener store
 * that callback in one of AdCacheManager's shared static maps, keyed by pit id, booth id or a
 * comma-joined pit id list. When their cache flag is set, they also read DBHelper's store and
 * return that result at once. Feedback reporting dispatches on a type string and attaches the
 * parsed ut args to each request. sendMtopWithHeader uses AdEngine's configured service when there
 * is one, and otherwise MtopRequestSender.
 */
package com.velrinix.wrieless.advertisenment.api.service.impl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velrinix.wrieless.advertisenment.api.request.MtopMilavanGuoguoAdsClickReplyRequest;
import com.velrinix.wrieless.advertisenment.api.request.MtopMilavanGuoguoAdsCloseReplyRequest;
import com.velrinix.wrieless.advertisenment.api.request.MtopMilavanGuoguoAdsExposeMreplyRequest;
import com.velrinix.wrieless.advertisenment.api.request.MtopMilavanGuoguoAdsExposeReplyRequest;
import com.velrinix.wrieless.advertisenment.api.request.MtopMilavanGuoguoNbnetflowAdsMshowRequest;
import com.velrinix.wrieless.advertisenment.api.request.MtopMilavanGuoguoNbnetflowAdsPageMrecommendRequest;
import com.velrinix.wrieless.advertisenment.api.request.MtopMilavanGuoguoNbnetflowAdsShowRequest;
import com.velrinix.wrieless.advertisenment.api.request.MtopMilavanNbnetflowOfflineAdPreloadRequest;
import com.velrinix.wrieless.advertisenment.api.request.MtopMilavanNbnetflowSwanDeviceServeRecordMreplyRequest;
import com.velrinix.wrieless.advertisenment.api.request.model.AdRequest;
import com.velrinix.wrieless.advertisenment.api.request.model.StationRequest;
import com.velrinix.wrieless.advertisenment.api.response.MtopMilavanGuoguoNbnetflowAdsMshowResponse;
import com.velrinix.wrieless.advertisenment.api.response.MtopMilavanGuoguoNbnetflowAdsShowResponse;
import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;
import com.velrinix.wrieless.advertisenment.api.response.model.StationAdsBean;
import com.velrinix.wrieless.advertisenment.api.service.biz.AdCacheManager;
import com.velrinix.wrieless.advertisenment.api.service.biz.AdQueryCallback;
import com.velrinix.wrieless.advertisenment.api.service.biz.AdRequestHelper;
import com.velrinix.wrieless.advertisenment.api.service.callback.AdsMtopCallbackAdapter;
import com.velrinix.wrieless.advertisenment.api.service.callback.AdsMtopIRemoteListener;
import com.velrinix.wrieless.advertisenment.api.service.db.DBHelper;
import com.velrinix.wrieless.advertisenment.api.service.db.table.AdUTArgs;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoJsonListener;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoListener;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetStationAdInfoListener;
import com.velrinix.wrieless.advertisenment.api.service.util.AdLog;
import com.velrinix.wrieless.advertisenment.api.service.util.MtopRequestSender;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.AdService;
import tb.ComponentRegistry;

class AdServiceImpl extends AdService {

	static {
		ComponentRegistry.register(-2004605619);
	}

	@Override
	public void getAdsInfo(AdRequest request) {
		// No callback is given, so this returns nothing and no listener hears about the response.
		IMTOPDataObject mtopRequest = MtopRequestSender.fillRequest(request,
				new MtopMilavanGuoguoNbnetflowAdsMshowRequest());
		sendMtopWithHeader(request, mtopRequest, 2,
				MtopMilavanGuoguoNbnetflowAdsMshowResponse.class, null);
	}
	
	@Override
	public void getAdsInfoByPage(AdRequest request,GetAdInfoListener<? extends BaseAdsBean> listener) {
		// The callback is built first because checkRequest takes it; a failed check returns before
		// anything is sent.
		AdQueryCallback callback = new AdQueryCallback(listener);
		if(!AdRequestHelper.checkRequest(request, callback)){
			return;
		}
		IMTOPDataObject mtopRequest = MtopRequestSender.fillRequest(request,
				new MtopMilavanGuoguoNbnetflowAdsPageMrecommendRequest());
		sendMtopWithHeader(request, mtopRequest, 3,
				MtopMilavanGuoguoNbnetflowAdsMshowResponse.class, callback);
	}

	@Override
	public List<BaseAdsBean> getAdInfoByPitId(AdRequest request,
			GetAdInfoListener<? extends BaseAdsBean> listener,boolean cacheFlag) {
		List<BaseAdsBean> adList = null;
		AdQueryCallback callback = new AdQueryCallback(listener,request);
		if(!AdRequestHelper.checkRequest(request, callback)){
			return null;
		}
		IMTOPDataObject mtopRequest = MtopRequestSender.fillRequest(request,
				new MtopMilavanGuoguoNbnetflowAdsShowRequest());
		// cacheFlag only selects between two api codes; the request body is the same in both
		// modes.
		sendMtopWithHeader(request, mtopRequest, cacheFlag?11:1,
				MtopMilavanGuoguoNbnetflowAdsShowResponse.class, callback);
		
		// The store is read after the request is sent, so the caller gets stored ads at once while
		// the response goes to the callback. If the read throws, the error is logged and null is
		// returned.
		if(cacheFlag){
			try {
				// With two arguments, DBHelper receives callback.listener in the same position
				// where the other overloads pass a bean class.
				adList = DBHelper.getAdFromDBByPitId(request.pit,callback.listener);
			} catch (Exception e) {
				AdRequestHelper.logError(e, callback);
			}
		}
		return adList;
	}

	@Override
	public String getAdInfoByPitIdWithJson(AdRequest request, GetAdInfoJsonListener listener,boolean cacheFlag) {
		String jsonStr = null;
		// Unlike getAdInfoByPitId, this callback carries cacheFlag instead of the request, and
		// validation uses checkJsonRequest.
		AdQueryCallback callback = new AdQueryCallback(listener,cacheFlag);
		if(!AdRequestHelper.checkJsonRequest(request, callback)){
			return null;
		}
		IMTOPDataObject mtopRequest = MtopRequestSender.fillRequest(request,
				new MtopMilavanGuoguoNbnetflowAdsShowRequest());
		sendMtopWithHeader(request, mtopRequest,cacheFlag?11:1,
				MtopMilavanGuoguoNbnetflowAdsShowResponse.class, callback);
		if(cacheFlag){
			try {
				List<BaseAdsBean> adBeanList = DBHelper.getAdFromDBByPitId(
						request.pit, null);
				// Stored beans are serialized, and non-empty text is passed through
				// AdCacheManager.encodeJson, so callers get the encoded form, not raw JSON.
				jsonStr = JSON.toJSONString(adBeanList);
				if(!TextUtils.isEmpty(jsonStr)){
					jsonStr = AdCacheManager.encodeJson(jsonStr);
				}
			} catch (Exception e) {
				AdRequestHelper.logError(e, listener);
			}
		}
		return jsonStr; 
	}

	@Override
	public void syncStationAdByBoothId(StationRequest stationRequest) {
		// Station sync reuses the generic AdRequest: the whole StationRequest travels as JSON in
		// condition, under the fixed app name station_ad.
		AdRequest request = new AdRequest();
		request.appName = "station_ad";
		request.condition = JSON.toJSONString(stationRequest);
		IMTOPDataObject mtopRequest = MtopRequestSender.fillRequest(request,
				new MtopMilavanNbnetflowOfflineAdPreloadRequest());
		// No callback is attached; station listeners are kept separately, in
		// AdCacheManager.stationCallbacks.
		sendMtopWithHeader(request, mtopRequest,
				20,
				MtopMilavanGuoguoNbnetflowAdsShowResponse.class, null);
	}

	@Override
	public StationAdsBean queryStationAdByBoothId(long boothId, long pitId,
			GetStationAdInfoListener listener,boolean useCache,boolean cacheFlag) {
		StationAdsBean stationAdsBean = null;
		// A null listener returns null before anything is registered or read, even when useCache
		// is set.
		if(listener == null){
			return null;
		}
		AdQueryCallback callback = new AdQueryCallback(listener,boothId,useCache);
		// The shared map is created on first use. put replaces any earlier callback for the same
		// boothId, so only the latest listener per booth is kept.
		if(AdCacheManager.stationCallbacks == null){
			AdCacheManager.stationCallbacks = new ConcurrentHashMap<Long, AdQueryCallback>();
		}
		AdCacheManager.stationCallbacks.put(boothId, callback);
		if(useCache){
			try {
				stationAdsBean = DBHelper.getStationFromDB(boothId, pitId,callback.listener,cacheFlag);		
			} catch (Exception e) {
				AdRequestHelper.logError(e, callback);
			}
		}
		return stationAdsBean;
	}

	@Override
	public void userFeedback(String utArgs, final String aid,
			final String userFeedbackType) {
		// Each feedback type has its own request class and api code (SHOW 13, MSHOW 14, CLICK 15,
		// CLOSE 16, STATION_MSHOW 17). An unrecognized type sends nothing.
		if ("SHOW".equals(userFeedbackType)) {
			MtopMilavanGuoguoAdsExposeReplyRequest request = new MtopMilavanGuoguoAdsExposeReplyRequest();
			request.setUtArgs(utArgs);
			// aid goes into the account field; AdEngine always passes an empty string.
			request.setAccount(aid);
			@SuppressWarnings("rawtypes")
			Class clazz = MtopMilavanGuoguoNbnetflowAdsMshowResponse.class;
			// The ut args are parsed into AdUTArgs before sending and carried by the callback.
			List<AdUTArgs> utList = AdCacheManager.parseUtArgs(utArgs);
			sendMtopWithHeader(null, request, 13, clazz,new AdQueryCallback(utList));
		} else if ("MSHOW".equals(userFeedbackType)) {
			MtopMilavanGuoguoAdsExposeMreplyRequest request = new MtopMilavanGuoguoAdsExposeMreplyRequest();
			request.setUtArgsList(utArgs);
			request.setAccount(aid);
			@SuppressWarnings("rawtypes")
			Class clazz = MtopMilavanGuoguoNbnetflowAdsMshowResponse.class;
			// For MSHOW, utArgs is the JSON string array AdEngine builds from its list, so it is
			// parsed back into strings first.
			List<AdUTArgs> utList = AdCacheManager.parseUtArgs(JSON.parseArray(
					utArgs, String.class));
			sendMtopWithHeader(null, request, 14, clazz,
					new AdQueryCallback(utList));
		} else if ("CLICK".equals(userFeedbackType)) {
			MtopMilavanGuoguoAdsClickReplyRequest request = new MtopMilavanGuoguoAdsClickReplyRequest();
			request.setUtArgs(utArgs);
			request.setAccount(aid);
			@SuppressWarnings("rawtypes")
			Class clazz = MtopMilavanGuoguoNbnetflowAdsMshowResponse.class;
			List<AdUTArgs> utList = AdCacheManager.parseUtArgs(utArgs);
			sendMtopWithHeader(null, request, 15, clazz,
					new AdQueryCallback(utList));
		} else if ("CLOSE".equals(userFeedbackType)) {
			MtopMilavanGuoguoAdsCloseReplyRequest request = new MtopMilavanGuoguoAdsCloseReplyRequest();
			request.setUtArgs(utArgs);
			request.setAccount(aid);
			@SuppressWarnings("rawtypes")
			Class clazz = MtopMilavanGuoguoNbnetflowAdsMshowResponse.class;
			List<AdUTArgs> utList = AdCacheManager.parseUtArgs(utArgs);
			sendMtopWithHeader(null, request, 16, clazz,
					new AdQueryCallback(utList));
		} else if ("STATION_MSHOW".equals(userFeedbackType)) {
			MtopMilavanNbnetflowSwanDeviceServeRecordMreplyRequest request = new MtopMilavanNbnetflowSwanDeviceServeRecordMreplyRequest();
			// A single record is wrapped in a one-element list, so serveRecordArgs is always a
			// JSON array.
			List<String> list = new ArrayList<String>();
			list.add(utArgs);
			request.setServeRecordArgs(JSON.toJSONString(list));
			@SuppressWarnings("rawtypes")
			Class clazz = MtopMilavanGuoguoNbnetflowAdsMshowResponse.class;
			// Station records go through parseStationUtArgs, because their JSON is a serialized
			// StationAdExpose rather than ut args.
			List<AdUTArgs> utList = AdCacheManager
					.parseStationUtArgs(utArgs);
			sendMtopWithHeader(null, request, 17, clazz,
					new AdQueryCallback(utList));
		}
	}

	@Override
	public List<BaseAdsBean> queryAdsInfoByPitId(long pitId,
			GetAdInfoListener<? extends BaseAdsBean> listener,boolean cacheFlag) {
		List<BaseAdsBean> adList = null;		
		// The check looks only at the callback; if it fails, null is returned before any
		// registration.
		AdQueryCallback callback = new AdQueryCallback(listener,cacheFlag);
		if(!AdRequestHelper.checkPitRequest(callback)){
			return null;
		}
		try {
			if(AdCacheManager.adCallbacks == null){
				AdCacheManager.adCallbacks = new ConcurrentHashMap<Long, AdQueryCallback>();
			}
			// Registering by pit id replaces any earlier callback for that id, so one listener per
			// pit is kept.
			AdCacheManager.adCallbacks.put(Long.valueOf(pitId), callback);
			if(cacheFlag){
				// Java resolves this two-argument call to the store-only overload that takes a
				// Class, so callback.listener serves as the bean class for the read.
				adList = queryAdsInfoByPitId(pitId,callback.listener);
			}
		} catch (Exception e) {
			AdRequestHelper.logError(e, callback);
		}
		return adList;
	}

	@Override
	public List<BaseAdsBean> queryAdsInfoByPitId(long pitId,
			Class<? extends BaseAdsBean> cls) {
		List<BaseAdsBean> adList =null;
		// Without a bean class nothing can be read, so null is returned rather than an empty list.
		if(cls == null){
			return null;
		}
		try {
			adList = DBHelper.getAdFromDBByPitId(pitId, cls);
		} catch (Exception e) {
			// The cast picks the AdQueryCallback overload of logError for a null argument.
			AdRequestHelper.logError(e, (AdQueryCallback)null);
		}
		return adList;
	}

	@Override
	public StationAdsBean queryStationAdCache(long boothId, long pitId,Class stationAdCls,boolean cacheFlag) {
		StationAdsBean stationAdsBean = null;
		try {
			// Unlike the other reads, errors here are logged directly with AdLog, not through
			// AdRequestHelper.
			stationAdsBean = DBHelper.getStationFromDB(boothId, pitId, stationAdCls,cacheFlag);
		} catch (Exception e) {
			AdLog.error("", e.getMessage(), e);
		}
		return stationAdsBean;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<BaseAdsBean> queryAdsInfoByPitId(long[] pitId,
			GetAdInfoListener<? extends BaseAdsBean> listener,boolean cacheFlag) {
		List<BaseAdsBean> adList =null;
		AdQueryCallback callback = new AdQueryCallback(listener,cacheFlag);
		if(!AdRequestHelper.checkPitRequest(callback)){
			return null;
		}
		if(AdCacheManager.batchCallbacks == null){
			AdCacheManager.batchCallbacks = new ConcurrentHashMap<String, AdQueryCallback>();
		}
		
		// Example: {101, 202} gives "[101, 202]" and then the key "101,202". The same ids in
		// another order give a different key, so such a call does not replace this callback.
		String pitIdStr = Arrays.toString(pitId)
				.replace("[", "").replace("]", "").replace(" ", "");
		AdCacheManager.batchCallbacks.put(pitIdStr, callback);	
		if(cacheFlag){
			try {
				// The list is created only with cacheFlag; otherwise null is returned. If one id's
				// read throws, the ads already collected for earlier ids are still returned.
				adList = new ArrayList<BaseAdsBean>();
				for (int i = 0; i < pitId.length; i++) {
					List<BaseAdsBean> list = queryAdsInfoByPitId(pitId[i], callback.listener);
					if(list != null){adList.addAll(list);};
				}
			} catch (Exception e) {
				AdRequestHelper.logError(e, callback);
			}
		}
		return adList;
	}

	@Override
	public List<BaseAdsBean> queryAdsInfoByPitId(long[] pitId,
			Class<? extends BaseAdsBean> cls) {
		// Starts non-null, so this always returns a list; it is empty when cls is null or no id
		// has stored ads.
		List<BaseAdsBean> adList = new ArrayList<BaseAdsBean>();
		for (int i = 0; i < pitId.length; i++) {
			List<BaseAdsBean> list = queryAdsInfoByPitId(pitId[i], cls);
			if(list != null){adList.addAll(list);};
		}
		return adList;
	}

	@Override
	public String queryAdsInfoByPitIdWithJson(long pitId) {
		String jsonStr = null;
		try {
			List<BaseAdsBean> adBeanList = DBHelper.getAdFromDBByPitId(
					pitId, null);
			jsonStr = JSON.toJSONString(adBeanList);
			if(!TextUtils.isEmpty(jsonStr)){
				jsonStr = AdCacheManager.encodeJson(jsonStr);
			}
		} catch (Exception e) {
			// The cast picks the GetAdInfoJsonListener overload of logError for a null argument.
			AdRequestHelper.logError(e, (GetAdInfoJsonListener)null);
		}
		return jsonStr;
	}

	@Override
	public String queryAdsInfoByPitIdWithJson(long pitId,
			GetAdInfoJsonListener listener,boolean cacheFlag) {
		String jsonStr = null; 
		AdQueryCallback callback = new AdQueryCallback(listener,cacheFlag);
		try {
			// Unlike queryAdsInfoByPitId, a null listener is allowed here: it only skips
			// registration, and stored JSON can still be returned.
			if(listener != null){
				if(AdCacheManager.adCallbacks == null){
					AdCacheManager.adCallbacks = new ConcurrentHashMap<Long, AdQueryCallback>();
				}
				AdCacheManager.adCallbacks.put(Long.valueOf(pitId), callback);
			}
			if(cacheFlag){
				// Delegates to the store-only JSON read, so the result is encoded the same way.
				jsonStr = queryAdsInfoByPitIdWithJson(pitId);
			}
		} catch (Exception e) {
			AdRequestHelper.logError(e, listener);
		}
		return jsonStr;
	}
	
	private void sendMtopWithHeader(AdRequest request,
			IMTOPDataObject mtopRequest, int api, @SuppressWarnings("rawtypes") Class clazz,
			AdQueryCallback callback) {
		// The configured service is used only when both the configuration and its service are
		// non-null.
		if (AdEngine.getInstance().getConfiguration() != null
				&& AdEngine.getInstance().getConfiguration().getMtopService() != null) {
			// The same AdQueryCallback, possibly null, is wrapped in AdsMtopCallbackAdapter for
			// the configured service, or in AdsMtopIRemoteListener for MtopRequestSender.
			AdEngine.getInstance()
					.getConfiguration()
					.getMtopService()
					.sendRequest(mtopRequest, api, clazz,
							new AdsMtopCallbackAdapter(callback));
		} else {
			// Feedback calls pass a null request, so they use the overload without channel and
			// pit. Other requests send their scene as a string channel, together with their pit.
			if (request != null) {
				String channelSrc = String.valueOf(request.scene);
				MtopRequestSender.send(channelSrc, request.pit, mtopRequest, api, clazz,
						new AdsMtopIRemoteListener(callback));
			} else {
				MtopRequestSender.send(mtopRequest, api, clazz,
						new AdsMtopIRemoteListener(callback));
			}

		}
	}
}
