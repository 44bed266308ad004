/*
 * Reads a component's data-binding configuration and turns each configured entry into a value. It
 * then sends the API request that the configuration describes and stores the response in the
 * engine's data pool. String entries are resolved through getObjectFromDataPool: keys starting
 * with "&" go to the registered data source adapter, "$" keys are looked up on the component's
 * configuration object by reflection and then in the engine's data pool after list and foreach
 * index placeholders are filled, and any other string is used as a literal. Requests are
 * de-duplicated through a static map from request type to waiting components, which sendRequest
 * fills and callBackToComponents drains when the engine reports success or error.
 */
package com.taobao.weapp.data;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSONArray;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.adapter.WeAppImageQuality;
import com.taobao.weapp.adapter.WeAppNetworkRequestAdapter;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppActionDO;
import com.taobao.weapp.data.dataobject.WeAppDataBindingDO;
import com.taobao.weapp.data.network.WeAppRequest;
import com.taobao.weapp.data.network.WeAppRequestListener;
import com.taobao.weapp.data.network.WeAppResponse;
import com.taobao.weapp.expression.WeAppExpressionManager;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.ReflectionUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.TimeUtils;
import com.taobao.weapp.utils.WeAppJsonUtils;
import com.taobao.weapp.utils.WeAppLogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WeAppDataBindingManager implements WeAppRequestListener{
    /** 列表 */
    public static final String API_DATA_LIST_KEY = "list";

    /**
     * Supplies the configurable view object that holds the binding, the list and foreach indexes
     * and the runtime-context fields; it is also the context object attached to each request.
     */
    protected WeAppComponent mComponent;
    protected WeAppEngine mEngine;
    /**
     * Taken from the engine; sendRequest(boolean, Map) returns -1 without sending while this is
     * null.
     */
    protected WeAppNetworkRequestAdapter mNetworkRequester;
	/**
	 * Static, so shared by every manager. It maps a request type to the components waiting for
	 * that result. The first component asking for a type creates the entry and sends the request;
	 * later ones only append, so one response is fanned out to all of them.
	 */
	protected static SparseArray<ArrayList<WeAppComponent>> mComponentListeners = new SparseArray<ArrayList<WeAppComponent>>();

    public WeAppDataBindingDO mDataBindingDO;

	/**
	 * Returns the shared map itself, so changes made by callers affect request de-duplication for
	 * every manager.
	 */
	public static SparseArray<ArrayList<WeAppComponent>> getComponentListeners() {
		return mComponentListeners;
	}

    /**
     * Leaves every field null when the component or its configurable view object is missing;
     * mNetworkRequester also stays null when the component has no engine.
     */
    public WeAppDataBindingManager(WeAppComponent component) {
        if (component == null || component.getConfigurableViewDO() == null) {
            return;
        }
        this.mComponent = component;
        this.mEngine = component.getEngine();
        // Holds the same binding object as the configurable view object, not a separate copy.
        this.mDataBindingDO = component.getConfigurableViewDO().dataBinding;
        if (mEngine != null) {
            mNetworkRequester = mEngine.getNetworkRequestAdapter();
        }
    }

    public WeAppDataBindingDO getDataBindingDO() {
        return mDataBindingDO;
    }

    /**
     * The binding object is cleared in place before the reference is dropped, so the configurable
     * view object's dataBinding, which is the same instance, is emptied too.
     */
    public void destroy() {
        if (mDataBindingDO != null) {
            mDataBindingDO.clear();
            mDataBindingDO = null;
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

    // core data 类型数据
    public String getValueFromDataBinding() {
        // Like each getter that calls getStringFromDataBinding, this returns "" rather than null
        // for an unset key, and a string entry is resolved through the data pool and may be
        // reformatted according to formatType.
        return getStringFromDataBinding("value");
    }

    public String getPlaceholderValueromDataBinding() {
        return getStringFromDataBinding("placeholderValue");
    }

    // 所有api类型数据
    public String getApiNameFromDataBinding() {
        return getStringFromDataBinding("apiName");
    }

    public String getApiVersionFromDataBinding() {
        return getStringFromDataBinding("apiVersion");
    }

    /** 是否需要登录 */
    public boolean isNeedLogin() {
        // Like the other boolean getters, this gives true only for a resolved Boolean true or the
        // exact string "true"; a missing key or any other value gives false.
        return getBooleanFromDataBinding("needLogin");
    }

    /** 是否强制刷新 */
    public boolean isForceRequest() {
        return getBooleanFromDataBinding("forceRequest");
    }

    /** 数据格式化 */
    public String getFormatTypeFromDataBinding() {
        return getStringFromDataBinding("formatType");
    }

    /** 每页大小 */
    public String getPageSizeNameFromDataBinding() {
        return getStringFromDataBinding("pageSizeName");
    }

    /** 当前分页 */
    public String getCurPageNameFromDataBinding() {
        return getStringFromDataBinding("curPageName");
    }

    /** 数据的表达式 对应的数据路径 */
    public String getDataSourceFromDataBinding() {
        // Unlike the string getters, this reads the raw entry with no data-pool resolution or
        // formatting, and returns null rather than "" when the key is unset.
        String dataSource = null;
        if (mDataBindingDO != null) {
            Object object = mDataBindingDO.get("dataSource");
            if (object != null) {
                dataSource = object.toString();
            }
        }
        return dataSource;
    }

    /** 取api的别名 用于依赖 */
    public String getApiAliasFromDataBinding() {
        // Falls back to the API name when no alias is configured, and gives "" when both are
        // empty. The alias is the data-pool key under which onSuccess stores the response and
        // where sendRequest checks for cached data.
        String apiAlias = getStringFromDataBinding("apiAlias");
        if (TextUtils.isEmpty(apiAlias)) {
            apiAlias = getApiNameFromDataBinding();
        }
        return apiAlias;
    }

    /** 是否开启错误view */
    public boolean isShowErrorView() {
        return getBooleanFromDataBinding("showErrorView");
    }

    /**
     * 是否开启轮播组件自动轮播
     */
    public boolean isEnableAutoScroll() {
        return getBooleanFromDataBinding("autoScrollEnabled");
    }

    /** 取服务端下发数组 */
    public String getArrayFromDataBinding() {
        return getStringFromDataBinding("array");
    }

    /** 请求成功的动作 */
    public List<WeAppActionDO> getOnSuccessFromDataBinding() {
        return getListFromDataBinding("onSuccess", WeAppActionDO.class);
    }

    /** 请求失败的动作 */
    public List<WeAppActionDO> getOnErrorFromDataBinding() {
        return getListFromDataBinding("onError", WeAppActionDO.class);
    }

    /** 请求图片质量 */
    public WeAppImageQuality getImageQualityFromDataBinding() {
        // Example: "1" maps to NORMAL, "5" falls to the default case and gives LOW, and "abc"
        // throws NumberFormatException, which is caught and also gives LOW. A missing or empty
        // entry gives LOW as well.
        Object temp = getObjectFormDataBinding("imageQuality");
        if (temp == null) {
            return WeAppImageQuality.LOW;
        }
        String imageQuality = temp.toString();
        if (TextUtils.isEmpty(imageQuality)) {
            return WeAppImageQuality.LOW;
        }

        try {
            // -1,0,1,2
            switch (Integer.valueOf(imageQuality)) {
                case -1:
                    return WeAppImageQuality.ORIGINAL;
                case 0:
                    return WeAppImageQuality.LOW;
                case 1:
                    return WeAppImageQuality.NORMAL;
                case 2:
                    return WeAppImageQuality.HIGH;
                default:
                    return WeAppImageQuality.LOW;
            }
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
            return WeAppImageQuality.LOW;
        }
    }

    /** 请求图片的最大高度 */
    public String getImageMaxHeightFromDataBinding() {
        return getStringFromDataBinding("imageMaxHeight");
    }

    /** 请求图片的最小高度 */
    public String getImageMinHeightFromDataBinding() {
        return getStringFromDataBinding("imageMinHeight");
    }

    /** 请求图片的实际高度 */
    public String getImageRealHeightFromDataBinding() {
        return getStringFromDataBinding("imageRealHeight");
    }

    /** 图片是否锐化 */
    public boolean isSharpening() {
        return getBooleanFromDataBinding("isSharpening");
    }

    /** 选中项的key */
    public String getSelectedKey() {
        return getStringFromDataBinding("selectedKey");
    }

    public boolean isClipping() {
        return getBooleanFromDataBinding("isClipping");
    }

    public boolean isLazyLoadOpen() {
        return getBooleanFromDataBinding("isLazyLoadOpen");
    }

    @SuppressWarnings("unchecked")
    public String getExpressionValue() {
        // The entry is read raw; if it is not a Map, executeExpression is called with a null
        // target together with the component. A null result gives null.
        String temp = null;
        if (mDataBindingDO != null) {
            Object object = mDataBindingDO.get("expressionValue");
            if (object != null) {
                Map<String, Object> expTarget = null;
                if (object instanceof Map) {
                    expTarget = (Map<String, Object>) object;
                }
                Object result = WeAppExpressionManager.executeExpression(expTarget,
                        this.mComponent);
                if (result != null) {
                    temp = result.toString();
                }
            }
        }

        return temp;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Serializable> getParamFromDataBinding() {
        // Each "param" entry maps a request parameter name to a source key, which is resolved with
        // getObjectFromDataPool: "$..." reads the pool, "&..." reads the registered source, and a
        // plain string becomes the value. Entries with an empty name, a null source or a null
        // resolved value are dropped. Returns null when "param" is missing or is not a Map.
        Map<String, Serializable> paramMap = null;
        Object paramObject = mDataBindingDO.get("param");
        if (paramObject != null && (paramObject instanceof Map)) {
            Map<String, Object> targetMap = (Map<String, Object>) paramObject;
            paramMap = new HashMap<String, Serializable>();
            for (String targetKey : targetMap.keySet()) {
                if (!TextUtils.isEmpty(targetKey)) {
                    Object sorceKey = targetMap.get(targetKey);
                    if (sorceKey != null) {
                        Object value = getObjectFromDataPool(sorceKey.toString());
                        if (value != null) {
                            // The needLocationInfo entry is not sent itself. When its raw value's
                            // string form is exactly "true" and a location adapter exists,
                            // latitude and longitude are added instead. A literal true resolves to
                            // the string "true", which is non-null, so it reaches this test.
                            if (targetKey.equals("needLocationInfo")) {// 特殊处理经纬度
                                if (getBoolean(targetKey, targetMap, false)
                                        && mEngine != null
                                        && mEngine.getLocationAdapter() != null) {
                                    paramMap.put("latitude", mEngine.getLocationAdapter()
                                            .getLatitude());
                                    paramMap.put("longitude", mEngine.getLocationAdapter()
                                            .getLongitude());
                                }
                            } else {
                                // Values that are not Serializable are sent in their toString
                                // form.
                                if (value instanceof Serializable) {
                                    paramMap.put(targetKey, (Serializable) value);
                                } else {
                                    paramMap.put(targetKey, value.toString());
                                }
                            }
                        }
                    }
                }
            }
        }
        return paramMap;
    }

    /**
     * Returns null when no binding is set and "" for an empty key. String entries are resolved
     * through the data pool; any other entry, such as a Boolean or a Map, is returned as it is.
     */
    public Object getObjectFormDataBinding(String key) {
        Object rawObject = null;
        if (mDataBindingDO != null) {
            if (TextUtils.isEmpty(key)) {
                rawObject = "";
            } else {
                Object sorceKey = mDataBindingDO.get(key);
                if (sorceKey != null) {
                    if (sorceKey instanceof String) {
                        String dataSourceString = (String) sorceKey;
                        // dataSourceString 可能为数据源,可能为直接填入值
                        rawObject = getObjectFromDataPool(dataSourceString);
                        // Only a resolved String or Number can be formatted. The time adapter's
                        // server time is the reference for "near" and "since", and stays 0 when no
                        // adapter exists. This line expects mEngine to be set.
                        if (rawObject instanceof String || rawObject instanceof Number) {
                            String strVal = rawObject.toString();
                            long cur = 0L;
                            if (mEngine.getTimeAdapter() != null) {
                                cur = mEngine.getTimeAdapter().getServerTime();
                            }
                            // Formatting needs a non-empty string made only of digits. For
                            // example, 1500 with formatType "abbr" becomes
                            // StringUtils.number2String(1500, true), while "-3" or "12.5" contain
                            // other characters and are returned unchanged. The formatType entry is
                            // itself read through this method.
                            if (!TextUtils.isEmpty(strVal) && TextUtils.isDigitsOnly(strVal)) {
                                if ("abbr".equals(getFormatTypeFromDataBinding())) {
                                    rawObject = StringUtils.number2String(
                                            Long.parseLong(strVal), true);
                                } else if ("near".equals(getFormatTypeFromDataBinding())) {
                                    rawObject = TimeUtils.formateNear(Long.parseLong(strVal), cur);
                                } else if ("since".equals(getFormatTypeFromDataBinding())) {
                                    rawObject = TimeUtils.formatTime(Long.parseLong(strVal), cur);
                                }
                            }
                        }
                    } else { // 如果是常量直接返回
                        rawObject = sorceKey;
                    }

                }

            }
        }
        return rawObject;
    }

    public <T> List<T> getListFromDataBinding(String key, Class<T> clazz) {
        List<T> list = null;
        // Only a fastjson JSONArray entry is converted, by serialising it back to JSON text and
        // parsing that into elements of clazz. A missing entry or any other type gives null.
        // mDataBindingDO must be non-null here.
        Object sorceKey = mDataBindingDO.get(key);
        if (sorceKey != null) {
            if (sorceKey instanceof JSONArray) {
                JSONArray jsonArray = (JSONArray) sorceKey;
                list = WeAppJsonUtils.getList(jsonArray.toJSONString(), clazz);
            }
        }
        return list;
    }

    /**
     * 从配置表达式的key中获取值来看
     */
    public String getStringFromDataBinding(String key) {
        // Turns a null result into "" so that callers can test the value with TextUtils.isEmpty.
        Object obj = getObjectFormDataBinding(key);
        return obj == null ? "" : obj.toString();
    }

    /**
     * 从配置的key中获取值来判定
     */
    public boolean getBooleanFromDataBinding(String key) {
        boolean temp = false;
        Object obj = getObjectFormDataBinding(key);
        if (obj instanceof Boolean) {
            temp = (Boolean) obj;
        } else if (obj instanceof String) {
            String strnlg = (String) obj;
            if ("true".equals(strnlg)) {
                temp = true;
            }
        }

        return temp;
    }

    /**
     * 从参数中的key中获取字符型
     */
    public String getStringFromDataPool(String key) {
        // Unlike getStringFromDataBinding, this keeps null as null.
        Object object = getObjectFromDataPool(key);
        return object == null ? null : object.toString();
    }

    /**
     * 从数据源中的key中获取对象
     */
    public Object getObjectFromDataPool(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Object object = null;
        // An "&" key needs the registered data source adapter. When the adapter is absent, the key
        // skips this branch and the "$" branch and is returned as a literal string.
        if (key.startsWith("&") && mEngine.getRegDataSourceAdapter() != null) {
            // 注册数据源
            object = mEngine.getRegDataSourceAdapter().read(key);
            return object;
        } else if (key.startsWith("$")) {
            // 先从运行时上下文取，取不到再从数据池取
            try {
                // "$_component_." keys are tried on the component first. Any other "$" key, or a
                // component field that reads null, then goes to the data pool after index
                // placeholders are filled. An exception from either lookup gives null.
                object = getObjectFromRuntimeContext(key);
                if (object == null) {
                    key = switchArrayKey(key);
                    object = mEngine.getFromDataPool(key);
                    WeAppLogUtils.print("get from data pool ", key, "=",
                            object == null ? "null" : object.toString());
                }
            } catch (Exception ex) {
                object = null;
            }
        } else {
            // 直接返回原字符串对象
        	object = key;
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getMapFromDataPool(String key) {
        // Returns null unless the resolved value is a Map; a literal key string therefore also
        // yields null.
        Object object = getObjectFromDataPool(key);
        Map<String, Object> map = null;
        if (object != null && (object instanceof Map)) {
            map = (Map<String, Object>) object;
        }
        return map;
    }

    /**
     * 从runtime中获取值 如：$_component_.params
     */
    protected Object getObjectFromRuntimeContext(String key) {
        Object object = null;
        // Example: "$_component_.params" drops the 13-character prefix and reflectively reads the
        // field "params" of the configurable view object. Keys without this prefix give null here.
        if (!TextUtils.isEmpty(key) && key.startsWith("$_component_.")) {
            if (mComponent != null && mComponent.getConfigurableViewDO() != null) {
                String reflectKey = StringUtils.substring(key, "$_component_.".length(),
                        key.length());
                object = ReflectionUtils.getFieldValueByName(reflectKey,
                        mComponent.getConfigurableViewDO());
                WeAppLogUtils.print("get from runtime context ", key, "=",
                        object == null ? "null" : object.toString());
            }
        }
        return object;
    }

    /**
     * 组件来自列表或foreach时，替换key中的下标占位符，替换顺序由isListContainForeach决定
     */
    public String switchArrayKey(String key) {
        // Order matters when a key has two placeholders, because each replacement fills only the
        // first remaining [?]. With list index 2 and foreach index 4, "$a[?].b[?]" becomes
        // "$a[2].b[3]" when isListContainForeach is set and "$a[3].b[2]" otherwise. A replacement
        // whose flag is unset leaves the key unchanged.
        if (!TextUtils.isEmpty(key) && mComponent != null
                && mComponent.getConfigurableViewDO() != null) {
            if (mComponent.getConfigurableViewDO().isFromForEach()
                    || mComponent.getConfigurableViewDO().isFromList()) {
                if (mComponent.getConfigurableViewDO().isListContainForeach) {
                    key = replaceListIndex(key);
                    key = replaceForeachIndex(key);
                } else {
                    key = replaceForeachIndex(key);
                    key = replaceListIndex(key);
                }
            }
        }
        return key;
    }

    /**
     * 将key中第一个[?]替换为列表下标
     */
    protected String replaceListIndex(String key) {
        if (!TextUtils.isEmpty(key) && mComponent != null
                && mComponent.getConfigurableViewDO() != null
                && mComponent.getConfigurableViewDO().isFromList()) {
            // replaceFirst takes a regular expression, so the brackets and the question mark are
            // escaped; only the first occurrence is replaced.
            key = key.replaceFirst("\\[\\?\\]",
                    "[" + mComponent.getConfigurableViewDO().getListIndex() + "]");
        }
        return key;
    }

    /**
     * 将key中第一个[?]替换为foreach下标（foreach下标减1）
     */
    protected String replaceForeachIndex(String key) {
        if (!TextUtils.isEmpty(key) && mComponent != null
                && mComponent.getConfigurableViewDO() != null
                && mComponent.getConfigurableViewDO().isFromForEach()) {
            // Subtracts one from the foreach index, so foreach index 1 fills [0].
            key = key.replaceFirst("\\[\\?\\]",
                    "[" + (mComponent.getConfigurableViewDO().getForeachIndex() - 1) + "]");
        }
        return key;
    }

    /**
     * The key is trimmed, and only "$" keys get index substitution. An empty key returns false
     * without writing; otherwise this returns true after handing the value to the engine. mEngine
     * must be set.
     */
    public boolean putToDataPool(String key, Object value) {
        boolean result = false;
        if (!TextUtils.isEmpty(key)) {
            key = key.trim();
            if (key.startsWith("$")) {
                key = switchArrayKey(key);
            }
            mEngine.putToDataPool(key, value);
            result = true;
        }
        return result;
    }

    public boolean putApiDataListToDataPool(List<?> list) {
        // getDataSourceFromDataBinding returns a String or null, so this is in effect a null test.
        // Example: with no dataSource and alias "items", the list is stored under "${items}.list".
        if (getDataSourceFromDataBinding() != null && getDataSourceFromDataBinding() instanceof String) {
            return putToDataPool(getDataSourceFromDataBinding().toString(), list);
        } else {
            return putToDataPool("${" + getApiAliasFromDataBinding() + "}." + API_DATA_LIST_KEY, list);
        }
    }

    private List<?> getApiDataListFromDataPool() {
        // Reads the key that putApiDataListToDataPool writes when no dataSource is configured; the
        // "$" prefix routes the lookup through switchArrayKey and the engine's data pool.
        return (List<?>) getObjectFromDataPool("${" + getApiAliasFromDataBinding() + "}." + API_DATA_LIST_KEY);
    }

    public boolean putToDataPool(Map<String, Object> valuesMap) {
        boolean result = false;
        // Null names and null values are skipped, yet any non-empty map returns true, even when
        // every entry was skipped.
        if (valuesMap != null && valuesMap.size() != 0) {
            for (Iterator<String> iterator = valuesMap.keySet().iterator(); iterator.hasNext();) {
                String name = iterator.next();
                if (name != null) {
                    Object object = valuesMap.get(name);
                    if (object != null) {
                        putToDataPool(name, object);
                    }
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Returns -1 when there is no API name or network adapter, when an unforced request finds a
     * cached response, or when another component is already waiting for the same request type.
     * Otherwise it returns what the engine reports for the send.
     */
    public int sendRequest(boolean isForce, Map<String, Serializable> paramMap) {
        int requestType = -1;
        String apiName = getApiNameFromDataBinding();
        if (TextUtils.isEmpty(apiName) || mNetworkRequester == null) {
            return requestType;
        }
        String apiAlias = getApiAliasFromDataBinding();
        if (!isForce) {
            // Any non-null value under the alias in the shared pool counts as cached; onSuccess
            // writes this entry.
            Object responseData = mEngine.getSharedDataPool().get(apiAlias);
            // 直接使用缓存数据
            if (responseData != null) {
                return requestType;
            }
        }
        String apiVercsion = getApiVersionFromDataBinding();
        boolean needLogin = isNeedLogin();
        boolean needCache = true;
        // Binding params are merged into the caller's map, so they override the caller's values on
        // the same key, and the caller's map is modified.
        if (paramMap != null) {
            Map<String, Serializable> bindingParams = getParamFromDataBinding();
            if (bindingParams != null) {
                paramMap.putAll(bindingParams);
            }
        } else {
            paramMap = getParamFromDataBinding();
        }
        WeAppRequest request = new WeAppRequest();
        request.apiName = apiName;
        request.apiVersion = apiVercsion;
        request.needCache = needCache;
        request.needLogin = needLogin;
        request.paramMap = paramMap;
        request.apiAlias = apiAlias;
        request.requestContext = mComponent;
        // The request type is derived from the filled request. It keys mComponentListeners, so
        // requests that produce the same type share one network call.
        requestType = StringUtils.genRequestType(request);
        request.requestType = requestType;
        if (ConfigUtils.isApkDebugable()) {
            WeAppLogUtils.printViewStateLog(mComponent, "sendRequest", true, "with ",
                    (mDataBindingDO == null ? "" : mDataBindingDO.toString()));
        }
        ArrayList<WeAppComponent> componentList = mComponentListeners.get(requestType);
        if (componentList == null) {
            componentList = new ArrayList<WeAppComponent>();
            componentList.add(mComponent);
            mComponentListeners.put(requestType, componentList);
            // This manager is the listener, so the response arrives in onSuccess or onError here
            // and is then fanned out to every component in the list.
            requestType = sendRequest(this, request);
        } else {
            componentList.add(mComponent);
            requestType = -1;
        }
        return requestType;
    }

    /**
     * Notifies the engine that the request has started before sending it. Returns -1 without
     * notifying when the engine is gone, for example after destroy.
     */
    public int sendRequest(WeAppRequestListener listener, WeAppRequest request) {
        int requestType = -1;
        if (mEngine == null) {
            return requestType;
        }
        mEngine.notifyRequestStart(request.requestType, request.apiName, request.apiAlias, null);
        requestType = mEngine.sendRequest(listener, request);
        return requestType;
    }

    @Override
    public void onSuccess(int requestType, Object context, WeAppResponse response) {
        if (mEngine != null) {
            mEngine.notifyRequestFinish(requestType, response, null);
        }
        if (context != null && context instanceof WeAppComponent && response != null
                && mEngine != null && mComponent != null) {
            String dataPoolKey = getApiAliasFromDataBinding();
            if (!TextUtils.isEmpty(dataPoolKey) && mEngine.getSharedDataPool() != null) {
                mEngine.putToDataPool(dataPoolKey, response.getData());
            }
            if (ConfigUtils.isApkDebugable()) {
                WeAppLogUtils.printViewStateLog(mComponent, "onRequestSuccess", true,
                        "apiAlias is " + dataPoolKey + ",request type is " + requestType
                                + ",response is " + response.getData());
                WeAppLogUtils.printViewStateLog(mComponent, "updateDataPool", true,
                        "dataPool is " + mEngine.getSharedDataPool());
            }
            // Callbacks run after the pool has been updated, so components that read the pool in
            // onSuccess see the new data.
            callBackToComponents(requestType, context, response, true);
            mEngine.notifyDataChanged(dataPoolKey, response.getData());
        } else {
            mComponentListeners.remove(requestType);
        }
    }

    @Override
    public void onError(int requestType, Object context, WeAppResponse response) {
        // On error nothing is written to the data pool and the engine is not notified; only the
        // waiting components are called back.
        if (context != null && context instanceof WeAppComponent) {
            callBackToComponents(requestType, context, response, false);
        }
    }

    public boolean hasApi() {
        return !TextUtils.isEmpty(getApiNameFromDataBinding());
    }

    public void callBackToComponents(int requestType, Object context, WeAppResponse response,
            boolean success) {
        // The entry is removed before the callbacks run, so a callback that sends the same request
        // again starts a new entry and a new network call instead of joining the finished one.
        ArrayList<WeAppComponent> componentList = mComponentListeners.get(requestType);
        mComponentListeners.remove(requestType);
        if (componentList != null) {
            if (success) {
                for (WeAppComponent component : componentList) {
                    component.onSuccess(requestType, context, response);
                }
            } else {
                for (WeAppComponent component : componentList) {
                    component.onError(requestType, context, response);
                }
            }
            componentList.clear();
        }
    }

    /**
     * 获取datasource对应的list
     */
    public List<?> getDataSourceList(Map<String, Object> listValueMap) {
        Object listObject;
        // 从数据池中取值
        Object dataSource = getDataSourceFromDataBinding();
        // A null, non-string or empty dataSource falls back to the API result list stored under
        // "${alias}.list".
        if (!(dataSource instanceof String) || StringUtils.isEmpty(dataSource.toString())) {
            return getApiDataListFromDataPool();
        }
        String dataSourceStr = dataSource.toString();
        // 如果是表达式，则解析并获取
        if (dataSourceStr.startsWith("${") && listValueMap != null) {
            // 从自定义数据对象中取 关键字key前会有 "$"否则不加
            int surfixIndex = dataSourceStr.indexOf("}");
            if (surfixIndex > 0) {
                dataSourceStr = "$" + StringUtils.substring(dataSourceStr, surfixIndex + 2, -1);
            }
            listObject = WeAppDataParser.getObjectFromDataPool(dataSourceStr, listValueMap);
        } else {
            listObject = WeAppDataParser.getObjectFromDataPool(dataSourceStr,
                    mEngine.getSharedDataPool());
        }
        // A resolved value that is not a List also falls back to the API result list.
        if (listObject instanceof List) {
            return (List) listObject;
        }
        // 如果列表数据不存在，有关联请求的，则取api对应的结果的list
        return getApiDataListFromDataPool();
    }

    /**
     * 获取数组对应的list
     */
    public List<?> getDataSourceList(Object dataSource, Map<String, Object> listValueMap) {
        // 从数据池中取值
        if (!(dataSource instanceof String) || StringUtils.isEmpty(dataSource.toString())) {
            // Same resolution as the other overload, but for a dataSource passed in by the caller,
            // which may be any object; null, non-string or empty values fall back to the API
            // result list.
            return getApiDataListFromDataPool();
        }
        Object listObject;
        String dataSourceStr = dataSource.toString();
        // 如果是表达式，则解析并获取
        if (dataSourceStr.startsWith("${") && listValueMap != null) {
            // 从自定义数据对象中取 关键字key前会有 "$"否则不加
            int surfixIndex = dataSourceStr.indexOf("}");
            if (surfixIndex > 0) {
                dataSourceStr = "$" + StringUtils.substring(dataSourceStr, surfixIndex + 2, -1);
            }
            listObject = WeAppDataParser.getObjectFromDataPool(dataSourceStr, listValueMap);
        } else {
            listObject = WeAppDataParser.getObjectFromDataPool(dataSourceStr,
                    mEngine.getSharedDataPool());
        }
        if (listObject instanceof List) {
            return (List) listObject;
        }
        // 如果列表数据不存在，有关联请求的，则取api对应的结果的list
        return getApiDataListFromDataPool();
    }

    /**
     * Compares the value's string form with "true", case-sensitively, so "TRUE" gives FALSE. A
     * present value of any other kind gives FALSE, while an empty key, a null map or a missing
     * value returns the default.
     */
    static public Boolean getBoolean(String key, Map<String, ?> c, Boolean defultValue) {
        if (!TextUtils.isEmpty(key) && c != null && c.get(key) != null) {
            if (Boolean.TRUE.toString().equals(c.get(key).toString())) {
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        }
        return defultValue;
    }
}
