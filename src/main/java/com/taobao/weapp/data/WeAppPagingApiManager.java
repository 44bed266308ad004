/*
 * Runs a component's paging API: it reads the request description (API name, version, alias, login
 * flag, parameters) from the component's pagingApi data object and resolves parameter values
 * through the engine's data pool. It then sends the request through the engine and, on success,
 * appends the returned page views to the component's subViews. Registered listeners hear when a
 * waterfall request starts, finishes or adds data, and the component itself is registered on each
 * send. mSendingRequest blocks overlapping sends until onSuccess or onError clears it, while
 * mCurPage and mNextPageStartIndex carry the paging position from one response to the next
 * request.
 */
package com.taobao.weapp.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.taobao.weapp.WeAppConfig;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.adapter.WeAppNetworkRequestAdapter;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.data.dataobject.WeAppPagingApiDO;
import com.taobao.weapp.data.network.WeAppRequest;
import com.taobao.weapp.data.network.WeAppRequestListener;
import com.taobao.weapp.data.network.WeAppResponse;
import com.taobao.weapp.protocol.WeAppPagingViewProtocol;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.ReflectionUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.WeAppJsonUtils;
import com.taobao.weapp.utils.WeAppLogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own network listener: sendRequest passes this object to the engine, so the engine's
 * callbacks arrive in onSuccess and onError below.
 */
public class WeAppPagingApiManager implements WeAppRequestListener {

	protected WeAppComponent mComponent;

	protected WeAppEngine mEngine;

	protected WeAppPagingApiDO mPagingApiDO;

	protected WeAppNetworkRequestAdapter mNetworkRequester;

	/**
	 * Set just before the request is handed to the engine and cleared in onSuccess and onError;
	 * while it is true, sendRequest(boolean, Map) returns -1 without sending.
	 */
	protected boolean mSendingRequest;

	// 瀑布流加载下一页要用，分页接口
	protected int mCurPage = 1;

	// 瀑布流加载下一页要用，反馈接口
	protected int mNextPageStartIndex;

	/**
	 * Created lazily on the first registration, and null again after destroy; every notify method
	 * returns early while it is null.
	 */
	protected ArrayList<PagingViewRequestListener> sPagingViewListeners;

	public interface PagingViewRequestListener {
		/**
		 * 请求即将执行时调用
		 */
		public void onPagingViewRequestExecute();

		/**
		 * 请求开始时调用
		 */
		public void onPagingViewRequestStart();

		/**
		 * 请求完成时调用
		 */
		public void onPagingViewRequestFinish();
		
		/**
		 * 瀑布流加载新数据后会调用
		 */
		public void onPagingDataAdded();
	}

	public ArrayList<PagingViewRequestListener> getPagingViewListeners() {
		return sPagingViewListeners;
	}

	/**
	 * Null listeners are ignored, and a listener already in the list (by equals) is not added
	 * twice, so each one is notified once per event.
	 */
	public void registerPagingViewListener(PagingViewRequestListener listener) {
		if (listener == null) {
			return;
		}

		if (sPagingViewListeners == null) {
			sPagingViewListeners = new ArrayList<PagingViewRequestListener>();
		}
		
		if (!sPagingViewListeners.contains(listener)) {
			sPagingViewListeners.add(listener);
		}
	}

	private void notifyPagingDataAdded(){
		if (sPagingViewListeners == null) {
			return;
		}

		for (PagingViewRequestListener listener : sPagingViewListeners) {
			listener.onPagingDataAdded();
		}
	}
	
	private void notifyPagingViewRequestFinish() {
		if (sPagingViewListeners == null) {
			return;
		}

		for (PagingViewRequestListener listener : sPagingViewListeners) {
			listener.onPagingViewRequestFinish();
		}
	}

	private void notifyPagingViewRequestStart() {
		if (sPagingViewListeners == null) {
			return;
		}

		for (PagingViewRequestListener listener : sPagingViewListeners) {
			listener.onPagingViewRequestStart();
		}
	}
	
	/**
	 * If the component or its view DO is null, every field stays null; the string and boolean
	 * getters then return "" and false, and hasApi reports false.
	 */
	public WeAppPagingApiManager(WeAppComponent component) {
		if(component == null || component.getConfigurableViewDO() == null){
			return; 
		}
		
		mComponent = component;
		mEngine = component.getEngine();
		mPagingApiDO = component.getConfigurableViewDO().pagingApi;

		if (mEngine != null) {
			mNetworkRequester = mEngine.getNetworkRequestAdapter();
		}
	}

	public WeAppPagingApiDO getPagingApiDO() {
		return mPagingApiDO;
	}

	/**
	 * Empties the listener list and the paging API data and drops every reference; afterwards the
	 * API name reads as "", so sendRequest returns -1.
	 */
	public void destroy() {
		if (sPagingViewListeners != null) {
			sPagingViewListeners.clear();
			sPagingViewListeners = null;
		}
		
		if (mPagingApiDO != null) {
			mPagingApiDO.clear();
			mPagingApiDO = null;
		}

		if (mComponent != null) {
			mComponent = null;
		}

		if (mEngine != null) {
			mEngine = null;
		}

		if (mNetworkRequester != null) {
			mNetworkRequester = null;
		}
	}

	public String getApiNameFromPagingApi() {
		return getStringFromPagingApi("apiName");
	}

	public String getApiVersionFromPagingApi() {
		return getStringFromPagingApi("apiVersion");
	}

	public boolean isNeedLogin() {
		return getBooleanFromPagingApi("needLogin");
	}

	public String getDataSourceFromPagingApi() {
		String dataSource = null;
		if (mPagingApiDO != null) {
			Object obj = mPagingApiDO.get("dataSource");
			if (obj != null) {
				dataSource = obj.toString();
			}
		}
		return dataSource;
	}

	/**
	 * Falls back to the API name when apiAlias is missing or empty, e.g. no apiAlias and apiName
	 * "a.b" gives "a.b"; sendRequest uses the alias as the shared data pool key.
	 */
	public String getApiAliasFromPagingApi() {
		String alias = getStringFromPagingApi("apiAlias");
		if (TextUtils.isEmpty(alias)) {
			alias = getApiNameFromPagingApi();
		}
		return alias;
	}

	public boolean isShowErrorView() {
		return getBooleanFromPagingApi("showErrorView");
	}

	public List<WeAppActionDO> getOnSuccessFromPagingApi() {
		return getListFromPagingApi("onSuccess",
				WeAppActionDO.class);
	}

	public List<WeAppActionDO> getOnErrorFromPagingApi() {
		return getListFromPagingApi("onError",
				WeAppActionDO.class);
	}

	/**
	 * 参数值以$开头时，统一在这里从数据池转换为真正的值
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Serializable> getParamFromPagingApi() {
		// Stays null when "param" is missing or not a Map; each raw value is resolved through
		// getObjectFromDataPool, and entries with an empty key, a null raw value or an unresolved
		// value are dropped.
		Map<String, Serializable> realParam = null;
		
		Object paramObj = mPagingApiDO.get("param");
		if (paramObj != null && paramObj instanceof Map) {
		    Map<String, Object> param = (Map<String, Object>) paramObj;
			realParam = new HashMap<String, Serializable>();
			for (String key : param.keySet()) {
				if (TextUtils.isEmpty(key)) {
					continue;
				}
				Object realKey = param.get(key);
				if (realKey != null) {
					Object value = getObjectFromDataPool(realKey.toString());
					if (value != null) {
						// needLocationInfo is never copied as a parameter. When its raw value
						// reads "true", latitude and longitude from the location adapter are added
						// instead, but only if both the engine and its adapter exist.
						if (key.equals("needLocationInfo")) {
							if(WeAppPagingApiManager.getBoolean(key, param,false)) {
								// 有不获取位置信息的情况就不把经纬度的位置信息传过去
								if(mEngine != null && mEngine.getLocationAdapter() != null){
									realParam.put("latitude", mEngine.getLocationAdapter().getLatitude());
									realParam.put("longitude", mEngine.getLocationAdapter().getLongitude());
								}
							}
							continue;
						}
						// Values that are not Serializable are stored as their toString text so
						// the map keeps its declared value type.
						if (value instanceof Serializable) {
							realParam.put(key, (Serializable) value);
						} else {
							realParam.put(key, value.toString());
						}
					}
				}
			}
		}

		return realParam;
	}
	
	/**
	 * An empty key yields "" without a lookup; a null paging DO yields null.
	 */
	public Object getObjectFormPagingApi(String key) {
		if (mPagingApiDO == null) {
			return null;
		}
		Object result = null;
		if (TextUtils.isEmpty(key)) {
			result = "";
		} else {
			result = mPagingApiDO.get(key);
		}
		
		return result;
	}

	/**
	 * A JSONArray is written back to JSON text and parsed into a list of clazz; any other stored
	 * type, or a missing key, gives null.
	 */
	public <T> List<T> getListFromPagingApi(String key, Class<T> clazz) {
		Object obj = mPagingApiDO.get(key);
		if (obj != null && obj instanceof JSONArray) {
			JSONArray array = (JSONArray) obj;
			return WeAppJsonUtils
					.getList(array.toJSONString(), clazz);
		}
		return null;
	}
	
	public String getStringFromPagingApi(String key) {
		Object value = getObjectFormPagingApi(key);

		String result = "";
		if (value != null) {
			result = value.toString();
		}
		return result;
	}

	/**
	 * True only for a Boolean true or the exact string "true"; "TRUE", other types or a missing
	 * key give false.
	 */
	public boolean getBooleanFromPagingApi(String key) {
		Object value = getObjectFormPagingApi(key);

		boolean result = false;
		if (value instanceof Boolean) {
			result = (Boolean) value;
		} else if (value instanceof String) {
			String strValue = (String) value;
			if ("true".equals(strValue)) {
				result = true;
			}
		}

		return result;
	}

	public String getStringFromDataPool(String key) {
		String value = null;
		Object obj = getObjectFromDataPool(key);
		if (obj != null) {
			value = obj.toString();
		}

		return value;
	}

	/**
	 * Resolution order: an empty key gives null. A key starting with "&" is read from the
	 * registered data source adapter when one exists. Any other key not starting with "$" is
	 * returned as the literal value, e.g. "abc" gives "abc". A "$" key is looked up in the runtime
	 * context first, then in the engine data pool after index substitution.
	 */
	public Object getObjectFromDataPool(String key) {
		Object obj;

		if (TextUtils.isEmpty(key)) {
			obj = null;
		} else if (key.startsWith("&")
				&& mEngine.getRegDataSourceAdapter() != null) {
			obj = mEngine.getRegDataSourceAdapter().read(key);
		} else if (!key.startsWith("$")) {
			obj = key;
		} else {
			try {
				// 先从runtime context取，取不到再从data pool取
				obj = getObjectFromRuntimeContext(key);
				if (obj == null) {
					// 支持列表第i组的字符串替换
					key = switchArrayKey(key);
					obj = mEngine.getFromDataPool(key);
					if (ConfigUtils.isApkDebugable()) {
						WeAppLogUtils
								.print("get from data pool "
										+ key
										+ "="
										+ (obj == null ? "null" : obj
												.toString()));
					}
				}
			} catch (Exception e) {
				// Any exception while resolving a "$" key is treated as a missing value.
				obj = null;
			}
		}

		return obj;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getMapFromDataPool(String key) {
		// Returns the resolved value only when it is a Map; literal strings and other types give
		// null.
		Object obj = getObjectFromDataPool(key);
		if (obj != null && obj instanceof Map) {
			return (Map<String, Object>) obj;
		} else {
			return null;
		}
	}

	/**
	 * Only keys with the "$_component_." prefix resolve here. The rest of the key is read by
	 * reflection as a field name on the component's view DO, e.g. "$_component_.title" reads field
	 * "title"; other keys give null.
	 */
	protected Object getObjectFromRuntimeContext(String key) {
		Object obj = null;

		if (!TextUtils.isEmpty(key)) {
			String prefix = "$_component_.";
			if (key.startsWith(prefix) && mComponent != null && mComponent.getConfigurableViewDO() != null) {
				String attrKey = StringUtils.substring(key, prefix.length(),
						key.length());
				obj = ReflectionUtils.getFieldValueByName(attrKey,
						mComponent.getConfigurableViewDO());

				WeAppLogUtils.print("get from runtime context ", key,
						"=", (obj == null ? "null" : obj.toString()));
			}
		}
		return obj;
	}

	/**
	 * Each replace step fills only the first "[?]", so the order picks which index lands first.
	 * With list index 5 and foreach index 3, "$a[?].b[?]" becomes "$a[2].b[5]" normally, and
	 * "$a[5].b[2]" when isListContainForeach is set. Each step checks its own flag, so when only
	 * one flag is set a single placeholder is filled.
	 */
	protected String switchArrayKey(String key) {
		if (!TextUtils.isEmpty(key)) {
			if (mComponent != null && mComponent.getConfigurableViewDO() != null) {
				if (mComponent.getConfigurableViewDO().isFromForEach()
						|| mComponent.getConfigurableViewDO().isFromList()) {
					// 列表包含forEach时，需要把list的index塞到第一个，即绝对坐标
					// forEach包含列表时，需要把forEach的index塞到第一个，即绝对坐标
					if (mComponent.getConfigurableViewDO().isListContainForeach) {
						key = replaceListIndex(key);
						key = replaceForeachIndex(key);
					} else {
						key = replaceForeachIndex(key);
						key = replaceListIndex(key);
					}
				}
			}
		}

		return key;
	}

	protected String replaceListIndex(String key) {
		if (!TextUtils.isEmpty(key) && mComponent != null && mComponent.getConfigurableViewDO() != null
				&& mComponent.getConfigurableViewDO().isFromList()) {
			// The regex matches the literal text "[?]".
			key = key.replaceFirst("\\[\\?\\]",
					"["
							+ mComponent.getConfigurableViewDO().getListIndex() + "]");
		}

		return key;
	}

	/**
	 * With a foreach index of 1 the placeholder becomes "[0]".
	 */
	protected String replaceForeachIndex(String key) {
		if (!TextUtils.isEmpty(key) && mComponent != null && mComponent.getConfigurableViewDO() != null
				&& mComponent.getConfigurableViewDO().isFromForEach()) {
			// foreach的index需要减去1
			key = key.replaceFirst("\\[\\?\\]",
					"["
							+ (mComponent.getConfigurableViewDO().getForeachIndex() - 1)
							+ "]");
		}

		return key;
	}

	/**
	 * The key is trimmed before use, and only "$" keys get index substitution; false is returned
	 * only for an empty key.
	 */
	public boolean putToDataPool(String key, Object value) {
		if (TextUtils.isEmpty(key)) {
			return false;
		}
		key = key.trim();

		String realKey = key;
		// 支持列表第i组的字符串替换
		if (key.startsWith("$")) {
			realKey = switchArrayKey(key);
		}

		mEngine.putToDataPool(realKey, value);

		return true;
	}

	/**
	 * Entries with a null key or a null value are skipped; the result is true even if every entry
	 * was skipped, and false only for a null or empty map.
	 */
	public boolean putToDataPool(Map<String, Object> data) {
		if (data == null || data.size() == 0) {
			return false;
		}

		for (String key : data.keySet()) {
			if (key == null) {
				continue;
			}
			Object value = data.get(key);
			if (value == null) {
				continue;
			}

			putToDataPool(key, value);
		}

		return true;
	}

	public int sendRequest(boolean force, Map<String, Serializable> paramMap) {
		if (mSendingRequest) {
			return -1;
		}
		
		String apiName = getApiNameFromPagingApi();
		if (TextUtils.isEmpty(apiName) || mNetworkRequester == null) {
			return -1;
		}
		
		// The component is registered on every send; repeated registration is ignored by the
		// contains check.
		registerPagingViewListener(mComponent);
		
		String apiAlias = getApiAliasFromPagingApi();

		// 判断sharedDataPool中的值是否存在，如果存在，就不取请求了
		if (!force) {
			// Without force, an existing value under the alias in the shared data pool counts as
			// already loaded, and no request is sent.
			Object result = mEngine.getSharedDataPool().get(apiAlias);
			if (result != null) {
				return -1;
			}
		}

		String apiVersion = getApiVersionFromPagingApi();

		boolean needLogin = isNeedLogin();
		boolean needCache = true;

		// 传入了paramMap时合并分页API的参数，否则直接使用分页API的参数
		Map<String, Serializable> pagingParam = getParamFromPagingApi();
		if (pagingParam == null) {
			pagingParam = new HashMap<String, Serializable>();
		}
		// The caller's map is modified in place, and paging API parameters overwrite its entries
		// with the same key, e.g. caller pageSize 10 and paging pageSize 20 send 20.
		if (paramMap != null) {
			paramMap
					.putAll(pagingParam);
		} else {
			paramMap = pagingParam;
		}

		WeAppRequest request;

		// 瀑布流单独处理
		if (apiName.equals("mtop.geb.paging.getPagingView")) {
			paramMap.put("clientRenderVersion",
					WeAppConfig.CLIENT_VERSION);
			paramMap.put("clientModuleLibVerify", mEngine.getWeAppComponentLibraryManager().getVerify());

			// 下次请求的起始偏移量有值时一并传入
			if (mNextPageStartIndex > 0) {
				paramMap.put("startIndex", mNextPageStartIndex);
			}
			
			paramMap.put("pageNum", mCurPage);
			
			// 通知ScrollView的分页管理器请求开始
			if (mEngine != null && mEngine.getScrollView() != null && mEngine.getScrollView().mPagingApiManager != null) {
				// The scroll view's paging manager hears the start as well as this object's own
				// listeners, so its loading state follows this request.
				mEngine.getScrollView().mPagingApiManager.notifyPagingViewRequestStart();
			}
			
			notifyPagingViewRequestStart();
		}
		
		request = new WeAppRequest();

		request.apiName = apiName;
		request.apiVersion = apiVersion;
		request.needCache = needCache;
		request.needLogin = needLogin;
		request.paramMap = paramMap;
		request.apiAlias = apiAlias;
		request.requestContext = mComponent;
		// The type is generated from the request object after all fields are filled in.
		request.requestType = StringUtils.genRequestType(request);

		mSendingRequest = true;
		return sendRequest(this, request);
	}

	/**
	 * The engine is told about the start before dispatch; without an engine the result is -1.
	 */
	public int sendRequest(WeAppRequestListener listener, WeAppRequest request) {
		if (mEngine == null) {
			return -1;
		}
		mEngine.notifyRequestStart(request.requestType, request.apiName,
				request.apiAlias, null);

		return mEngine.sendRequest(listener, request);
	}

	@Override
	public void onSuccess(int requestType, Object context, WeAppResponse response) {
		if (mEngine != null) {
			// The engine hears of the finish before any merging, whatever the response holds.
			mEngine.notifyRequestFinish(requestType, response, null);
		}

		// 分页加载之后，把新的页面合并到原先的视图数据中
		if (context != null && context instanceof WeAppComponent && response != null && mEngine != null && mComponent != null) {
			String jsonData = response.getJsonData();
			
			// An empty body ends the request for this object's own listeners only; the scroll
			// view's manager is not notified on this path.
			if (StringUtils.isEmpty(jsonData)) {
				mSendingRequest = false;
				notifyPagingViewRequestFinish();
				return;
			}
			
			boolean hasNewPage = mergeView(jsonData);
			
			// 没有下一页时，立即通知ScrollView及监听者请求结束
			if (!hasNewPage) {
				if (mEngine != null && mEngine.getScrollView() != null && mEngine.getScrollView().mPagingApiManager != null) {
					mEngine.getScrollView().mPagingApiManager.notifyPagingViewRequestFinish();
				}
				notifyPagingViewRequestFinish();
			}
		}
		
		// Cleared on every path so the next page can be requested.
		mSendingRequest = false;
	}

	@Override
	public void onError(int requestType, Object context, WeAppResponse response) {
		// A failure notifies only this object's own listeners, not the scroll view's manager.
		mSendingRequest = false;
		notifyPagingViewRequestFinish();
	}

	public boolean hasApi() {
		return !TextUtils.isEmpty(getApiNameFromPagingApi());
	}

	/**
	 * 获取对象中某个key对应的boolean值，如果key不存在，则返回默认值。（值为"true"的会被转换为true，其他转换为false）
	 */
	public static Boolean getBoolean(String key, Map<String, ?> map,
			Boolean defultValue) {
		// When the key is present, the result is true only if the value's text equals "true"
		// (case-sensitive) and false otherwise; an empty key, a null map or a null value gives the
		// default.
		Boolean result = defultValue;
		if (!TextUtils.isEmpty(key) && map != null) {
			if (map.get(key) != null) {
				if (Boolean.TRUE.toString().equals(map.get(key).toString())) {
					result = Boolean.TRUE;
				} else {
					result = Boolean.FALSE;
				}
			}
		}
		return result;
	}
	
	/**
	 * 合并新加载的页面内容到旧的viewdo中
	 * @param jsonData
	 */
	private boolean mergeView (String jsonData) {
		// A response that parses to nothing, or has no pageViews, returns true, so onSuccess sends
		// no finish event. A component without a subViews list returns false, and nothing is
		// appended.
		boolean hasNextPage = true;
		
		// 将反馈结果解析成对象
		WeAppPagingViewProtocol pagingViewPtl = WeAppJsonUtils.fromJson(jsonData, WeAppPagingViewProtocol.class);
		
		// 如果反馈的pagingViewPtl中没有新的数据，则不做任何处理
		if (pagingViewPtl == null || pagingViewPtl.pageViews == null) {
			return hasNextPage;
		}

		// 检查当前的的viewModel是否为null，如果为null，则不执行追加操作
		if (mComponent == null || mComponent.configurableViewDO == null || mComponent.configurableViewDO.subViews == null) {
			return false;
		}
		
		// 把拿取到的新数据追加在视图列表的后面
		mComponent.configurableViewDO.subViews.addAll(pagingViewPtl.pageViews);
		
		// Marks the view DO so its layout can tell that new pages were appended.
		mComponent.configurableViewDO.newPageAdded = true;
		
		// 将翻页所需的字段保存起来
		mNextPageStartIndex = pagingViewPtl.nextPageStartIndex;
		// Advances the page sent as pageNum next time, e.g. from 1 to 2 after the first merged
		// page.
		mCurPage++;
		
		if(mEngine != null && mEngine.getProtocol() != null){
			if(pagingViewPtl.innerRefs != null){
				if(mEngine.getProtocol().innerRefs == null){
					mEngine.getProtocol().innerRefs = new HashMap<>();
				}
				// Refs from the new page are merged into the engine's protocol, and entries with
				// the same key replace the old ones.
				mEngine.getProtocol().innerRefs.putAll(pagingViewPtl.innerRefs);
			}
			if(pagingViewPtl.publicRefs != null){
				if(mEngine.getProtocol().publicRefs == null){
					mEngine.getProtocol().publicRefs = new HashMap<>();
				}
				mEngine.getProtocol().publicRefs.putAll(pagingViewPtl.publicRefs);
			}
		}
		
		// 每次追加完数据之后，都发送通知，好让有数据追加的布局去更新
		notifyPagingDataAdded();
		
		// 返回是否还有下一页
		hasNextPage = pagingViewPtl.hasNextPage;
		
		return hasNextPage;
	}
}
