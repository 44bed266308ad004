/*
 * Decides whether a page for a bizCode can be served from the engine's persisted cache, and writes
 * fetched pages back with a verify record. The strategy comes from the in-memory config, else from
 * the persisted config, and a background request refreshes that config through onSuccess. The
 * strategy, the base key and the verify record are each worked out once and then reused, so later
 * calls with another bizCode or context get the first results. The base key must be built through
 * getCacheVerify or genCacheKey before pages are read or stored.
 */
package com.taobao.weapp.data.cache;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.weapp.WeAppConfig;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.data.cache.WeAppPageCacheStrategyDO.LoadType;
import com.taobao.weapp.data.network.WeAppRequest;
import com.taobao.weapp.data.network.WeAppRequestListener;
import com.taobao.weapp.data.network.WeAppResponse;
import com.taobao.weapp.protocol.WeAppPage;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.WeAppJsonUtils;
import com.taobao.weapp.utils.WeAppLogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存管理工具类
 */
public class WeAppPageCacheManager implements WeAppRequestListener {
	/**
	 * Keys are the decimal hash codes of fixed strings. They do not depend on the page, so every
	 * manager shares the same stored config.
	 */
	protected static final String WEAPP_PAGE_CACHE_CONFIG_KEY = "" + "WeAppPageCacheConfig".hashCode();
	protected static final String WEAPP_PAGE_CACHE_CONFIG_VERSION_KEY = "" + "WeAppPageCacheConfigVersion".hashCode();
	
	/**
	 * Loaded from the persisted cache on the first successful getCacheVerify, then returned on
	 * every later call.
	 */
	protected WeAppCacheVerify mVerify;// 缓存清单
	/**
	 * Stays empty until genCacheKey runs; the page and verify keys append a suffix to it.
	 */
	protected String baseCacheKey = "";
	protected WeAppPageCacheStrategiesData pageCacheConfig;// 缓存策略数据
	protected WeAppEngine mEngine;
	/**
	 * Once set, getPageCacheStrategy returns it whatever bizCode is passed. It is cleared only
	 * when page cache is switched off.
	 */
	protected WeAppPageCacheStrategyDO currentPageCacheStrategy;

	public WeAppPageCacheManager(WeAppEngine engine) {
		this.mEngine = engine;
	}

	/**
	 * 启动后台的资源检查更新任务
	 */
	public void updatePageCache() {
		if (WeAppConfig.isPageCacheOpen()) {
			if (ConfigUtils.isApkDebugable()) {
				WeAppLogUtils.print("start update page cache!");
			}
			// This manager is passed as the request listener, so a successful response reaches
			// onSuccess and is stored as the new config.
			new WeAppPageCahceUpdateTask().execute(this);
		}
	}

	/**
	 * 获得缓存
	 * 
	 * @param bizCode
	 * @param context
	 * @return
	 */
	public String getPageFromCache(String bizCode,Map<String, ?> context) {
		LoadType cacheLoadType = LoadType.no_cache;
		WeAppPageCacheStrategyDO pageCacheStrategy = this.getPageCacheStrategy(bizCode);
		String value = null;
		if (pageCacheStrategy != null) {
			cacheLoadType = pageCacheStrategy.getLoadType();
		}

		if (LoadType.no_cache == cacheLoadType) {
			return value;
		} else if (null != mEngine && null != mEngine.getCacheAdapter()) {
			long startTime=System.currentTimeMillis() ;
			// The key comes from baseCacheKey, so genCacheKey must already have run. Otherwise the
			// lookup uses the bare "_page" suffix.
			Object object = mEngine.getCacheAdapter().getFromPersistedCache(this.getPageCacheKey());
			WeAppLogUtils.print("Weapp getCache Time:" + (System.currentTimeMillis() - startTime));
			if (object == null) {
				value = null;
			} else {
				value = (String) object;
			}
		}

		return value;
	}

	/**
	 * 
	 * @param bizCode
	 * @param context
	 * @return
	 */
	public boolean isCacheExpired(String bizCode,Map<String, ?> context) {
		// Missing strategy, a no-cache strategy and a missing verify record all give false. Only a
		// stored record past cacheSyncPeriod reports expired.
		boolean isExpired = false;
		WeAppPageCacheStrategyDO pageCacheStrategy = this.getPageCacheStrategy(bizCode);

		if (pageCacheStrategy != null && !pageCacheStrategy.isNoCache()) {
			WeAppCacheVerify verify = getCacheVerify(bizCode, context);
			if (verify != null) {
				isExpired = verify.isExpired(pageCacheStrategy.cacheSyncPeriod);
			}
		}
		return isExpired;
	}
	
	public void storePageCacheConfig(WeAppPageCacheStrategiesData data){
		if(data!=null && null != mEngine && null != mEngine.getCacheAdapter()){
			pageCacheConfig = data ;
			// 7*24*60*60 = 604800 seconds. The version is stored under its own key, so
			// getPageConfigVersion can read it without loading the whole config.
			mEngine.getCacheAdapter().putPersistedCache(WEAPP_PAGE_CACHE_CONFIG_KEY, data, 7*24*60*60);//缓存一周过期
			mEngine.getCacheAdapter().putPersistedCache(WEAPP_PAGE_CACHE_CONFIG_VERSION_KEY, data.version, 7*24*60*60);//缓存一周过期
		}
	}
	
	public String getPageConfigVersion(){
		String pageConfigVersion = null ;
		if(null != mEngine && null != mEngine.getCacheAdapter()){
			Object obj = mEngine.getCacheAdapter().getFromPersistedCache(WEAPP_PAGE_CACHE_CONFIG_VERSION_KEY);
			if(obj!=null){
				pageConfigVersion = obj.toString() ;
			}
		}
		return pageConfigVersion ;
	}
	

	/**
	 * 
	 * @param bizCode
	 * @param context
	 * @return
	 */
	public  boolean isCacheValid(String bizCode,Map<String, ?> context){
		boolean isValid = false ;
		WeAppPageCacheStrategyDO pageCacheStrategy = this.getPageCacheStrategy(bizCode);
		if(pageCacheStrategy != null && !pageCacheStrategy.isNoCache()){
			WeAppCacheVerify verify = getCacheVerify(bizCode, context) ;
			// A stale record still counts when the strategy allows async cache. For example, with
			// cacheSyncPeriod 300 and a record 400 s old it is expired, so it is valid only for an
			// async strategy.
			if(verify != null && (!verify.isExpired(pageCacheStrategy.cacheSyncPeriod) || pageCacheStrategy.isAsyncCache())){
				isValid = true ;
			}
		}
		return isValid ;
	}

	/**
	 * 获取当前页面的缓存策略，若返回为null说明没有缓存配置
	 * 
	 * @param bizCode
	 * @return
	 */
	public WeAppPageCacheStrategyDO getPageCacheStrategy(String bizCode) {
		WeAppPageCacheStrategyDO pageCacheStrategy = null;
		// With page cache off, the memoized strategy is dropped and null is returned.
		if (!WeAppConfig.isPageCacheOpen()) {
			currentPageCacheStrategy = null;
		}else if (currentPageCacheStrategy != null) {
			pageCacheStrategy = currentPageCacheStrategy;
		} else if (bizCode != null) {
			if (pageCacheConfig == null) {
				if (null != mEngine && null != mEngine.getCacheAdapter()) {
					Object obj = mEngine.getCacheAdapter().getFromPersistedCache(WEAPP_PAGE_CACHE_CONFIG_KEY);
					if (obj != null && obj instanceof WeAppPageCacheStrategiesData) {
						pageCacheConfig = (WeAppPageCacheStrategiesData) obj;
					}
				}
			}
			if (pageCacheConfig != null) {
				boolean foundStrategyConfig = false;
				if (pageCacheConfig.pageCacheStrategies != null) {
					// The first group whose pages list contains bizCode wins. If none matches, the
					// default strategy is used, and it may be null.
					for (WeAppPageCacheStrategiesDO item : pageCacheConfig.pageCacheStrategies) {
						if (item != null && item.pages != null && item.pages.contains(bizCode)) {
							currentPageCacheStrategy = item.strategy;
							pageCacheStrategy = currentPageCacheStrategy;
							foundStrategyConfig = true;
							break;
						}
					}
				}

				if (!foundStrategyConfig) {
					currentPageCacheStrategy = pageCacheConfig.defaultStrategy;
					pageCacheStrategy = currentPageCacheStrategy;
				}
			}
		}

		return pageCacheStrategy;
	}

	public boolean isNoCache() {
		return currentPageCacheStrategy == null || currentPageCacheStrategy.isNoCache();
	}

	/**
	 * 能否取缓存
	 * 
	 * @return
	 */
	public WeAppCacheVerify getCacheVerify(String bizCode,Map<String, ?> context) {
		WeAppCacheVerify cacheVerify = null;
		
		if (WeAppConfig.isPageCacheOpen()) {

			if (mVerify != null) {
				cacheVerify = mVerify;
				return cacheVerify;
			} else {
				// Called for its side effect of setting currentPageCacheStrategy, which isNoCache
				// reads next.
				this.getPageCacheStrategy(bizCode);
				if (!this.isNoCache()) {
					// Builds baseCacheKey before the verify key is derived from it.
					genCacheKey(bizCode, context);

					if (null != mEngine && null != mEngine.getCacheAdapter()) {
						Object obj = mEngine.getCacheAdapter().getFromPersistedCache(this.getVerfiyCacheKey());
						if (obj != null && obj instanceof WeAppCacheVerify) {
							mVerify = (WeAppCacheVerify) obj;
							cacheVerify = mVerify;
						}
					}
				}
			}
		}

		return cacheVerify;
	}

	public String genCacheKey(String bizCode,Map<String, ?> context) {
		if (!TextUtils.isEmpty(baseCacheKey)) {
			return baseCacheKey;
		} else {
			WeAppPageCacheStrategyDO pageCacheStrategy = this.getPageCacheStrategy(bizCode);
			List<String> cacheKey = null;
			if (pageCacheStrategy != null) {
				cacheKey = pageCacheStrategy.cacheKey;
			}
			StringBuilder keyBuilder = new StringBuilder();
			if (cacheKey != null) {
				for (int i = 0; i < cacheKey.size(); i++) {
					// context must be non-null whenever the strategy lists cache keys. Values are
					// joined in list order and missing ones are skipped. For example, cacheKey
					// [id, type] with context {id=42} gives "42", whose hashCode is 52*31+50 =
					// 1662.
					Object param = context.get(cacheKey.get(i));
					if (param != null) {
						keyBuilder.append(param);
					}
				}
			}

			baseCacheKey = keyBuilder.toString().hashCode() + "";
			return baseCacheKey;
		}
	}

	/**
	 * 
	 * @return
	 */
	public String getVerfiyCacheKey() {
		return baseCacheKey + "_verify";
	}
	
	public String getPageCacheKey() {
		return baseCacheKey + "_page";
	}

	/**
	 * 存放到缓存
	 * 
	 * @param verify
	 * @param page
	 */
	public void putPageToCache(String verify, Object page) {
		// Writes only once a base key exists. The work runs in an AsyncTask, so the caller does
		// not wait for serialization or storage.
		if (WeAppConfig.isPageCacheOpen() && !TextUtils.isEmpty(baseCacheKey) && mEngine != null && mEngine.getCacheAdapter() != null) {
			SaveWeAppPageCahceTask saveWeAppPageCahceTask = new SaveWeAppPageCahceTask();
			saveWeAppPageCahceTask.execute(page);
		}
	}
	public void putPageToCache(Object page) {
		putPageToCache(null, page);
	}

	@Override
	public void onSuccess(int requestType, Object context, WeAppResponse weAppResponse) {
		// 入cache
		if (null != weAppResponse && null != weAppResponse.getJsonData()) {
			// Parses the response JSON into the strategy config; storePageCacheConfig ignores a
			// null result.
			WeAppPageCacheStrategiesData data = WeAppJsonUtils.fromJson(weAppResponse.getJsonData(), WeAppPageCacheStrategiesData.class);
			storePageCacheConfig(data) ;
		}
	}

	@Override
	public void onError(int requestType, Object context, WeAppResponse weAppResponse) {

	}
	
	/**
	 * 检查资源更新版本
	 */
	class WeAppPageCahceUpdateTask extends AsyncTask<WeAppRequestListener, Void, Void> {

		@Override
		protected Void doInBackground(WeAppRequestListener... params) {
			if (WeAppConfig.getPageCacehConfigUpdateAPI() != null  && null != params && params.length != 0 && null != mEngine) {
				WeAppRequestListener requestLister = params[0];
				WeAppRequest request = new WeAppRequest();
				request.apiName = WeAppConfig.getPageCacehConfigUpdateAPI();
				request.apiVersion = WeAppConfig.getPageCacheConfigUpdateAPIVersion();
				request.requestContext = this;
				Map<String,Serializable> paramMap = new HashMap<String,Serializable>();
				paramMap.put("currentVersion", 0);
				request.paramMap = paramMap;
				mEngine.sendRequest(requestLister, request);
			}
			return null;
		}

	}
	
	class SaveWeAppPageCahceTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			try{
			if (!TextUtils.isEmpty(baseCacheKey) && null != mEngine && null != mEngine.getCacheAdapter() && null != params && null != params[0]) {
				String value = null;
				WeAppPage page = null;
				// Either input form yields both the JSON string to store and the parsed page whose
				// verify value is read.
				if (params[0] instanceof String) {
					value = (String) params[0];
					page = WeAppJsonUtils.fromJson(value, WeAppPage.class);
				} else if (params[0] instanceof WeAppPage) {
					value = JSON.toJSONString(params[0]);
					page = (WeAppPage) params[0];
				}
				long expiredTime = 7*24*60*60;//单位秒
				 WeAppLogUtils.print("WeAppPageCache update page cache!");
				if(page != null && page.pageView != null){
					// Nothing is written unless pageView has a non-empty verify. Page and verify
					// are then stored together with the same one-week lifetime, so they expire
					// together.
					WeAppCacheVerify cacheVerify = WeAppCacheVerify.instance(page.pageView.verify) ;
					if (cacheVerify != null) {
						mEngine.getCacheAdapter().putPersistedCache(getPageCacheKey(), value, expiredTime);
						mEngine.getCacheAdapter().putPersistedCache(getVerfiyCacheKey(), cacheVerify, expiredTime);
					}
				}
				
			}
		} catch (Exception exception) {
				// Parse or storage failures are caught and printed, so the background task ends
				// without throwing.
				exception.printStackTrace();
			}
			return null;
		}
	}
}
