/*
 * Serves as the ad SDK's single entry point. It is a lazily created singleton that keeps a
 * configuration and a context, each set once, and forwards ad queries, exposure, click and close
 * reports, and station ad sync to one AdServiceImpl. Most queries come in pairs that differ only
 * in a cache flag. The cached variant also returns what the local store already holds, while the
 * NoCache variant only registers the listener or sends the request. Report methods reject empty
 * input with a warning, then pass a feedback type string that AdServiceImpl.userFeedback
 * dispatches on. The WithUT variants then also send a tracking event. Call setConfiguration before
 * any request, because AdServiceImpl reads it to choose how requests are sent.
 */
package com.velrinix.wrieless.advertisenment.api.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velrinix.wrieless.advertisenment.api.request.model.AdRequest;
import com.velrinix.wrieless.advertisenment.api.request.model.StationRequest;
import com.velrinix.wrieless.advertisenment.api.response.model.BaseAdsBean;
import com.velrinix.wrieless.advertisenment.api.response.model.BaseStationAdsBean;
import com.velrinix.wrieless.advertisenment.api.response.model.StationAdExpose;
import com.velrinix.wrieless.advertisenment.api.service.biz.AdCacheManager;
import com.velrinix.wrieless.advertisenment.api.service.db.DBHelper;
import com.velrinix.wrieless.advertisenment.api.service.db.table.AdUTArgs;
import com.velrinix.wrieless.advertisenment.api.service.db.table.MtopRouter;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoJsonListener;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetAdInfoListener;
import com.velrinix.wrieless.advertisenment.api.service.listener.GetStationAdInfoListener;
import com.velrinix.wrieless.advertisenment.api.service.util.AdLog;
import com.velrinix.wrieless.advertisenment.api.service.util.ContextProvider;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import tb.AdService;
import tb.ComponentRegistry;
import tb.StationAdScheduler;
import tb.UtTracker;

@SuppressWarnings("rawtypes")
public class AdEngine {

	/**
	 * Set at most once by setConfiguration. While it is null, AdServiceImpl sends through
	 * MtopRequestSender instead of the configured service.
	 */
	private Configuration mConfiguration;

	/**
	 * Every query and report is delegated to this one service; AdServiceImpl is package-private,
	 * so callers reach it only through the engine.
	 */
	private AdService mAdService = new AdServiceImpl();

	/**
	 * Null until setContext is called; getContext falls back to ContextProvider until then.
	 */
	private Context mContext;

	static {
		ComponentRegistry.register(1495050346);
	}

	private AdEngine() {
	}

	private static AdEngine mInstance;

	/**
	 * Synchronized so that concurrent first calls cannot create two engines; every later call
	 * returns the same instance.
	 */
	public static synchronized AdEngine getInstance() {
		if (mInstance == null) {
			mInstance = new AdEngine();
		}
		return mInstance;
	}

	/**
	 * Only the first non-null configuration is kept. Later calls are ignored but still return
	 * this, for chaining.
	 */
	public AdEngine setConfiguration(Configuration configuration) {
		if (mConfiguration == null) {
			mConfiguration = configuration;
		}
		return this;
	}

	/**
	 * The debug tool is loaded by reflection, so it is used only when its class is present at
	 * runtime. Any failure (class absent, no such method, invocation error) is only logged, and
	 * the engine keeps working.
	 */
	public AdEngine setDebug(boolean isDebug) {
		if (isDebug) {
			try {
				Class<?> clazz = Class
						.forName("com.velrinix.wrieless.advertisement.debug.DebugToolManager");
				Object instance = clazz.newInstance();
				Method method = clazz.getDeclaredMethod("initDebugTool",
						new Class[] { Context.class });
				// Uses getContext(), so the tool gets the ContextProvider context if setContext
				// has not run yet. Call setContext first to hand it a specific context.
				method.invoke(instance,
						new Object[] { AdEngine.getInstance().getContext() });
			} catch (Exception e) {
				AdLog.debug("",
						"ads setDebug true but error:"
								+ e.getMessage());
			}
		}
		return this;
	}

	public Configuration getConfiguration() {
		return mConfiguration;
	}

	/**
	 * As with setConfiguration, only the first non-null context is kept.
	 */
	public AdEngine setContext(Context context) {
		if (mContext == null) {
			mContext = context;
		}
		return this;
	}

	public Context getContext() {
		if (mContext == null) {
			return ContextProvider.getContext();
		}
		return mContext;
	}

	/**
	 * Sync ads info.
	 * 
	 * @param adRequest
	 *            request
	 */
	public void syncAdsInfo(AdRequest adRequest) {
		mAdService.getAdsInfo(adRequest);
	}

	/**
	 * Registers the listener for pitId and returns the stored ads at once. The result is an
	 * unchecked cast to T, so assigning it to the wrong type fails with ClassCastException at the
	 * call site.
	 */
	public <T> T queryAdsInfoByPitId(long pitId,
			GetAdInfoListener<? extends BaseAdsBean> listener) {
		return (T) mAdService.queryAdsInfoByPitId(pitId, listener,true);
	}
	
	/**
	 * Same registration without reading the store; the service returns null in this mode, so
	 * nothing is returned.
	 */
	public void queryAdsInfoByPitIdNoCache(long pitId,
			GetAdInfoListener<? extends BaseAdsBean> listener) {
		mAdService.queryAdsInfoByPitId(pitId, listener,false);
	}

	/**
	 * 根据pitId,直接从数据库获取广告信息
	 * 
	 * @param pitId
	 * @param cls
	 * @return
	 */
	public <T> T queryAdsInfoByPitId(long pitId,
			Class<? extends BaseAdsBean> cls) {
		// Reads the store only; no listener is registered and no request is sent.
		return (T) mAdService.queryAdsInfoByPitId(pitId, cls);
	}

	public <T> T queryAdsInfoByPitId(long[] pitIdList,
			GetAdInfoListener<? extends BaseAdsBean> listener) {
		// Registers one listener under the comma-joined id list and merges the stored ads of every
		// id into one list.
		return (T) mAdService.queryAdsInfoByPitId(pitIdList, listener,true);
	}

	/**
	 * 根据pitIdList,直接从数据库获取广告信息
	 * 
	 * @param pitIdList
	 * @param cls
	 * @return
	 */
	public <T> T queryAdsInfoByPitId(long[] pitIdList,
			Class<? extends BaseAdsBean> cls) {
		// Concatenates the stored ads of each id in array order; ids with nothing stored add
		// nothing.
		return (T) mAdService.queryAdsInfoByPitId(pitIdList, cls);
	}
	
	public void queryAdsInfoByPitIdNoCache(long[] pitIdList,
			GetAdInfoListener<? extends BaseAdsBean> listener) {
		 mAdService.queryAdsInfoByPitId(pitIdList, listener,false);
	}

	/**
	 * 根据广告PitId查询广告，返回json
	 * @param pitId
	 * @param listener
	 * @return
	 */
	public String queryAdsInfoByPitIdWithJson(long pitId,GetAdInfoJsonListener listener) {
		// Returns the stored ads as encoded JSON, and registers the listener for pitId when it is
		// non-null.
		return mAdService.queryAdsInfoByPitIdWithJson(pitId, listener,true);
	}
	
	public String queryAdsInfoByPitIdWithJsonNoCache(long pitId,GetAdInfoJsonListener listener) {
		return mAdService.queryAdsInfoByPitIdWithJson(pitId, listener,false);
	}
	
	/**
	 * 根据pitId从缓存中的得到广告Json
	 * @param pitId
	 * @return
	 */
	public String queryAdsInfoByPitIdWithJson(long pitId) {
		// Reads the store only; if the read throws, the error is logged and null is returned.
		return mAdService.queryAdsInfoByPitIdWithJson(pitId);
	}

	/**
	 * 客户端展示上报
	 * 
	 * @param utArgsList
	 * 
	 */
	public void reportAdsExpose(List<String> utArgsList) {
		// Null and empty lists are both rejected here, so an empty batch is never serialized and
		// sent.
		if (utArgsList == null || utArgsList.isEmpty()) {
			AdLog.warn("reportAdsExpose",
					"utArgsList is empty!!!!!");
			return;
		}
		// The list is serialized into one JSON array and sent as a single MSHOW batch;
		// userFeedback parses it back into strings.
		mAdService.userFeedback(JSON.toJSONString(utArgsList), "", "MSHOW");
	}

	/**
	 * 客户端展示上报
	 * 
	 * @param utArgs
	 */
	public void reportAdsExpose(String utArgs) {
		if (TextUtils.isEmpty(utArgs)) {
			AdLog.warn("reportAdsExpose", "utArgs is null!!!!!");
			return;
		}
		// A single string goes out as SHOW rather than MSHOW.
		mAdService.userFeedback(utArgs, "", "SHOW");
	}

	public void reportAdsExposeWithUT(List<String> utArgsList, String event,
			String pageName, HashMap<String, String> map) {
		// An empty input skips the ad report, but the tracking event below is still sent.
		reportAdsExpose(utArgsList);
		UtTracker.trackExpose(event, pageName, map);
	}

	public void reportAdsExposeWithUT(String utArgs, String event,
			String pageName, HashMap<String, String> map) {
		reportAdsExpose(utArgs);
		UtTracker.trackExpose(event, pageName, map);
	}

	/**
	 * 广告被点击上报
	 * 
	 * @param utArgs
	 */
	public void reportAdsClick(String utArgs) {
		if (TextUtils.isEmpty(utArgs)) {
			AdLog.warn("reportAdsClick", "utArgs is null!!!!!");
			return;
		}
		mAdService.userFeedback(utArgs, "", "CLICK");
	}

	/**
	 * 广告被关闭上报
	 * 
	 * @param utArgs
	 */
	public void reportAdsClose(String utArgs) {
		if (TextUtils.isEmpty(utArgs)) {
			AdLog.warn("reportAdsClose", "utArgs is null!!!!!");
			return;
		}
		mAdService.userFeedback(utArgs, "", "CLOSE");
	}

	public void reportAdsCloseWithUT(String utArgs, String event,
			String controlName, HashMap<String, String> map) {
		reportAdsClose(utArgs);
		UtTracker.trackEvent(event, controlName, map);
	}

	public void reportAdsClickWithUT(String utArgs, String event,
			String controlName, HashMap<String, String> map) {
		reportAdsClick(utArgs);
		UtTracker.trackEvent(event, controlName, map);
	}

	/**
	 * 上报驿站广告展示
	 * 
	 * @param stationAdExpose
	 */
	public void reportStationExpose(StationAdExpose stationAdExpose) {
		if (stationAdExpose == null) {
			AdLog.warn("reportStationExpose",
					"stationAdExpose is null!!!!!");
			return;
		}
		// The whole expose object is serialized; userFeedback wraps this JSON in a one-element
		// list.
		mAdService.userFeedback(JSON.toJSONString(stationAdExpose), "",
				"STATION_MSHOW");
	}

	public void reportStationExposeWithUT(StationAdExpose stationAdExpose,
			String event, String controlName, HashMap<String, String> map) {
		reportStationExpose(stationAdExpose);
		UtTracker.trackEvent(event, controlName, map);
	}

	public void getAdsInfoByPage(AdRequest adRequest,
			GetAdInfoListener<? extends BaseAdsBean> listener) {
		// Returns nothing; the request is checked by AdRequestHelper.checkRequest and results go
		// to the listener.
		mAdService.getAdsInfoByPage(adRequest,listener);
	}
	
	public void getAdInfoByPitId(AdRequest adRequest,
			GetAdInfoListener<? extends BaseAdsBean> listener) {
		// Sends without reading the store, so the service returns null and nothing is returned
		// here. getAdInfoByPitIdWithCache is the variant that also returns stored ads.
		mAdService.getAdInfoByPitId(adRequest, listener,false);
	}
	
	public void getAdInfoByPitIdWithJson(AdRequest adRequest,
			GetAdInfoJsonListener getAdListener) {
		mAdService.getAdInfoByPitIdWithJson(adRequest, getAdListener,false);
	}
	
	public <T> T getAdInfoByPitIdWithCache(AdRequest adRequest,GetAdInfoListener<? extends BaseAdsBean> listener){
		return (T) mAdService.getAdInfoByPitId(adRequest, listener,true);
	}
	
	public String getAdInfoByPitIdWithJsonAndCache(AdRequest adRequest,
			GetAdInfoJsonListener getAdListener) {
		return mAdService.getAdInfoByPitIdWithJson(adRequest, getAdListener,true);
	}

	/**
	 * 物流驿站广告主动预加载
	 * 
	 * @param stationRequest
	 *            request
	 * @param time
	 *            轮询时间
	 */
	public void syncStationAd(StationRequest stationRequest, long time) {
		AdLog.warn("", "start sync StationAd with " + JSON.toJSONString(stationRequest));
		// Hands the request and interval to the scheduler first, then sends one sync right away.
		StationAdScheduler.schedule(stationRequest, time);
		mAdService.syncStationAdByBoothId(stationRequest);
	}

	public <T> T queryStationAdWithCache(long boothId, long pitId, GetStationAdInfoListener<? extends BaseStationAdsBean> listener,boolean cacheFlag){		
		AdLog.warn("", "start query StationAd with " + boothId);
		// useCache is always true here, so the listener is registered under boothId and the store
		// is read. cacheFlag is passed on to DBHelper unchanged.
		return (T) mAdService.queryStationAdByBoothId(boothId, pitId, listener,true,
				cacheFlag);
	}

	/**
	 * 物流驿站广告重试
	 * 
	 * @param stationRequest
	 *            request
	 */
	public void repeatStationAd(StationRequest stationRequest) {
		// A null request is dropped without a log, unlike the report methods, which warn.
		if (stationRequest != null) {
			AdLog.warn("", "repeat request StationAd with " + JSON.toJSONString(stationRequest));
			mAdService.syncStationAdByBoothId(stationRequest);
		}
	}

	public <T> T queryStationAdCache(long boothId, long pitId,
			Class stationAdCls,boolean cacheFlag) {
		// Reads the store only; any error is logged and null is returned.
		return (T) mAdService.queryStationAdCache(boothId, pitId, stationAdCls,cacheFlag);
	}

	@Deprecated
	public void releaseMemory() {
	}

	/**
	 * 取消驿站广告同步
	 */
	public void cancleStation() {
		StationAdScheduler.cancel();
	}

	public long getServerTime() {
		return AdCacheManager.getServerTime();
	}

	public long getRealServerTime() {
		return AdCacheManager.getRealServerTime();
	}
	
	/**
	 * 清除所有缓存数据
	 */
	public void clearAllCache() {
		// Empties the tables of both ad kinds plus the stored ut args and router tables. Cached
		// queries then find nothing until a new sync stores data.
		DBHelper.deleteAdsTable(BaseAdsBean.class);
		DBHelper.deleteAdsTable(BaseStationAdsBean.class);
		DBHelper.deleteAdsTable(AdUTArgs.class);
		DBHelper.deleteAdsTable(MtopRouter.class);
	}
	
	/**
	 * 停止轮询指定pitId的广告接口
	 * @param pitIds
	 */
	public void removeUpdates(long[] pitIds){
		AdCacheManager.removeUpdates(pitIds);
	}

	/**
	 * 停止轮询指定pitId的广告接口
	 * @param pitIds
	 */
	public void removeBatchUpdates(long[][] pitIds){
		AdCacheManager.removeBatchUpdates(pitIds);
	}
	
}
