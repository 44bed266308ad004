/*
 * Resolves module components for a WeApp engine from protocol refs, a local library cache or the
 * network, and keeps that cache up to date. getFromLibrary replaces a module placeholder with a
 * component parsed from JSON, taken from the protocol's public or inner refs or else from the
 * cache. asyncQueryComponent answers a single-module query from the cache while it is under a day
 * old and otherwise sends a request; updateLibrary downloads the whole library on a background
 * task. Replies on both network paths arrive in onSuccess or onError, which write them into the
 * cache and notify the listeners registered for that module name.
 */
package com.taobao.weapp.component.library;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weapp.WeAppConfig;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.data.dataobject.WeAppComponentDO;
import com.taobao.weapp.data.network.WeAppRequest;
import com.taobao.weapp.data.network.WeAppRequestListener;
import com.taobao.weapp.data.network.WeAppResponse;
import com.taobao.weapp.protocol.WeAppUpdateType;
import com.taobao.weapp.utils.ConfigUtils;
import com.taobao.weapp.utils.StringUtils;
import com.taobao.weapp.utils.WeAppLogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WeAppComponentLibraryManager implements WeAppRequestListener {
    public static final String INNER_MODULE_TYPE = "innerModule";
    public static final String PUBLIC_MODULE_TYPE = "publicModule";
    /**
     * Copied from the engine's protocol on each getFromLibrary call; they map a moduleType to its
     * component JSON.
     */
    public Map<String,String> innerRefs;
    public Map<String,String> publicRefs;
    protected WeAppEngine mEngine;
    protected WeAppComponentLibraryCacheAdapter cache;
    /**
     * Constant names double as the type strings compared with WeAppComponentDO.getType() and equal
     * INNER_MODULE_TYPE and PUBLIC_MODULE_TYPE.
     */
    enum ModuleType {
	publicModule,
	innerModule;
	/**
	 * Exact, case-sensitive match on a constant name; a null or empty type gives false.
	 */
	public static boolean isModule(String iType) {
	    boolean result = false;
	    if (TextUtils.isEmpty(iType)){
	        return result;
	    }
	    ModuleType[] types = values();
	    for (ModuleType type : types) {
	        if (type.name().equals(iType)) {
	            return true;
	        }
	    }
	    return result;
	}
	
	public static boolean isPublicModule(String type) {
	    // Null-safe, because the constant's name is the receiver of equals.
	    return publicModule.name().equals(type);
	}
	
	public static boolean isInnerModule(String type) {
	    return innerModule.name().equals(type);
	}
    }
    
    public static boolean isModule(String iType) {
       return ModuleType.isModule(iType);
    }
    
    /**
     * cache is created only together with mEngine, but destroy() clears it while mEngine stays set.
     */
    public String getVerify() {
	return mEngine != null && cache != null ? cache.getVerifyFromCache(mEngine) : null;
    }
    
    /**
     * create a new instance of the library update unit.
     * 
     * engine should not be null!
     * 
     * @param engine
     */
    public WeAppComponentLibraryManager(WeAppEngine engine) {
	// With a null engine, mEngine and cache both stay null.
	if (engine != null) {
	    this.mEngine = engine;
	    cache = new WeAppComponentLibraryCacheSqliteAdapter(mEngine);
	}
    }
    
    /**
     * request type. when the request onSuccess, first judge the request type.
     * the request type is distinguish the library request or single component request. 
     */
    protected int REQUEST_TYPE = -1;
    
    /**
     * single component query listeners.
     */
    protected Map<String,List<WeAppComponentQueryListener>> listeners = new HashMap<String,List<WeAppComponentQueryListener>>();
    
    /**
     * component query listener interface.
     * 
     * distinguish the success or failed result by the response.
     * 
     */
    public static interface WeAppComponentQueryListener {
	/**
	 * request success.
	 * 
	 * @param manager the request manager
	 * @param response the query result is in the parameter
	 */
	public void querySuccess(WeAppComponentLibraryManager manager, String response);
	/**
	 * request failed.
	 * 
	 * @param manager the request manager
	 * @param msg the failed message
	 */
	public void queryFailed(WeAppComponentLibraryManager manager, String msg);
    }
    
    /**
     * register a single component query listener.
     * 
     * @param moduleType
     * @param listener
     */
    public void registerComponentQueryListener(String moduleType,WeAppComponentQueryListener listener) {
	// Listeners are grouped per module name; registering the same listener twice stores it twice,
	// so it is notified twice.
	if (TextUtils.isEmpty(moduleType)
		|| listener == null
		) {
	    return;
	}
	
	List<WeAppComponentQueryListener> ls = listeners.get(moduleType);
	if (ls == null) {
	    ls = new ArrayList<WeAppComponentQueryListener>();
	    listeners.put(moduleType, ls);
	}
	
	ls.add(listener);
    }
    
    public void notifyComponentQueryListener(String moduleType, final String protocol,final String errorMsg) {
	// listeners is null after destroy, so notifications stop from then on.
	if (TextUtils.isEmpty(moduleType) || listeners == null) {
	    return;
	}
	
	List<WeAppComponentQueryListener> ls = listeners.get(moduleType);
	if (ls == null) {
	    return;
	}
	
	// Success needs a non-empty protocol and an empty errorMsg; a JSON protocol that arrives
	// together with the message "timeout" still goes to queryFailed.
	boolean success = true;
	if (TextUtils.isEmpty(protocol)
		|| !TextUtils.isEmpty(errorMsg)) {
	    success = false;
	}
	
	// Listeners stay registered after being notified, so a later query for the same module reaches
	// them again unless removeComponentQueryListener is called.
	for (WeAppComponentQueryListener listener : ls) {
	    	if (listener == null) {
		    continue;
		}
	    	
	    	if (success) {
	    	    listener.querySuccess(this, protocol);
	    	}else{
	    	    listener.queryFailed(this, errorMsg);
	    	}
	}
    }
    
    public void removeComponentQueryListener(String moduleType) {
	if (!TextUtils.isEmpty(moduleType)) {
	    listeners.remove(moduleType);
	}
    }
    
    /**
     * single component asynchronous query. first look up from the cache and then send a
     * request.<br><br>
     * 
     * 1.look up from cache and then request response from network<br>
     * 2.notify all listeners.
     * 
     * @param moduleType
     */
    public void asyncQueryComponent(String moduleType, WeAppComponentQueryListener listener) {
	if (TextUtils.isEmpty(moduleType)
		|| listener == null
		) {
	    return;
	}

	// The listener is registered before the cache check so that it also receives a network answer
	// delivered later through onSuccess or onError.
	registerComponentQueryListener(moduleType, listener);
	
	// The cache is used only while the last library write is within a day; a hit notifies every
	// listener registered for this module, not just the new one.
	if (cache != null && !isComponentExpried()) {
	    String json = cache.findModuleFromLibCache(mEngine, moduleType);
	    if (!TextUtils.isEmpty(json)) {
	        notifyComponentQueryListener(moduleType, json,null);
	        return;
	    }
	}
	
	// On a cache miss or an expired cache, the module name goes to the single-component API and
	// also travels as the request context.
	WeAppRequest request = generateRequest(WeAppUpdateType.UPDATE_SINGLE_COMPONENT, moduleType);
	if (request == null
		|| mEngine == null) {
	    return;
	}
	
	// Kept so that onSuccess and onError can recognise this reply; each new query overwrites it.
	REQUEST_TYPE = mEngine.sendRequest(this, request);
    }

    public boolean isComponentExpried() {
        boolean expired = true;
        if (cache != null) {
            long timestamp = cache.getTimestampFromCache(mEngine);
            long now = System.currentTimeMillis();
            // Expired once more than 86,400,000 ms have passed since the stored timestamp; a
            // missing timestamp reads as 0, which lies far outside that window.
            if (now - timestamp <= 1000 * 60 * 60 * 24) {//1 day
                expired = false;
            }
        }
        return expired;
    }
    
    /**
     * Maps wire values to constant names; for example "smart_single_goods" resolves to
     * "SmartSingleGoodsView".
     */
    enum NativeModuleType {
	/**
	 * double goods view
	 */
	doubleGoodsView("double_goods"),
	/**
	 * single goods view
	 */
	singleGoodsView("single_goods"),
	/**
	 * smart double goods view
	 */
	SmartDoubleGoodsView("smart_double_goods"),
	/**
	 * smart single goods view
	 */
	SmartSingleGoodsView("smart_single_goods"),
        /**
         * New smart double goods view
         */
        NewSmartDoubleGoodsView("smart_double_goods_new"),
;
	
	private final String value;
	
	NativeModuleType(String value) {
	    this.value = value;
	}
	
        public String getValue() {return value;}
        
	public static String getNativeModuleType(String iType) {
	    String result = null;
	    if (TextUtils.isEmpty(iType)){
	        return result;
	    }
	    // This alias resolves to the same constant as "smart_double_goods_new", which is
	    // NewSmartDoubleGoodsView.
	    if(iType.equals("smart_double_goods_qctest")){
	        iType="smart_double_goods_new";
	    }
	    NativeModuleType[] types = values();
	    for (NativeModuleType type : types) {
	        if (type.value.equals(iType)) {
	            return type.name();
	        }
	    }
	    // A value that matches no constant gives null.
	    return result;
	}
    }
    
    /**
     * Only public modules can have a native type; a null component or any other type returns null.
     */
    public String getNativeModuleType(WeAppComponentDO componentDO) {
        String result = null;
        if (componentDO == null
                || !ModuleType.isPublicModule(componentDO.getType())) {
            return result;
        }
        String moduleType = componentDO.moduleType;
        if (ModuleType.isPublicModule(componentDO.getType())) {
            result = NativeModuleType.getNativeModuleType(moduleType);
        }
        
        return result;
    }
   
    public WeAppComponentDO getFromLibrary(WeAppComponentDO componentDO) {
        WeAppComponentDO newComponentDO = componentDO;
        
        if (componentDO == null
                || !isModule(componentDO.getType())) {
            return newComponentDO;
        }
    	// The refs are refreshed from the current protocol on each call; when the protocol is
    	// null, the refs from an earlier call are kept.
    	if(mEngine.getProtocol()!=null){
    	    publicRefs = mEngine.getProtocol().publicRefs;
    	    innerRefs = mEngine.getProtocol().innerRefs;
    	}
	WeAppComponentDO module = componentDO;
	String moduleType = componentDO.moduleType;
	
	String componentJson = null;
	// Lookup order is the protocol ref for the module's kind first, then the library cache by
	// moduleType; this cache lookup does not check expiry.
	if (ModuleType.isPublicModule(module.getType()) && publicRefs != null) {
	    componentJson = publicRefs.get(moduleType);
	} else if (ModuleType.isInnerModule(module.getType()) && innerRefs != null) {
	    componentJson = innerRefs.get(moduleType);
	}
	
	if (TextUtils.isEmpty(componentJson)){
	       //为空从所有模块列表里面去找
	       componentJson = cache.findModuleFromLibCache(mEngine, moduleType);
	}
	
	// A module found in neither place yields null rather than the original placeholder.
	if (componentJson != null) {
            Map<String,Object> iniMaping = module.initMapping;
            if(null!=iniMaping){
                Set<String> keys =iniMaping.keySet();
                // Each #{key} in the JSON text is replaced by the mapped value's toString before
                // parsing, so with initMapping title to Shoes, "#{title}" becomes "Shoes"; entries
                // whose value is null leave their placeholder in the text.
                for (String key:  keys) {
                    Object replace = iniMaping.get(key);
                    if(replace!=null){
                        componentJson = componentJson.replace("#{" + key + "}",replace.toString());
                    }
                }
            }
            newComponentDO = JSONObject.parseObject(componentJson,
                           WeAppComponentDO.class);

            
            if(!StringUtils.isEmpty(componentDO.viewId)){
                newComponentDO.viewId = componentDO.viewId;//使用任务io传入的viewId而不是运用端的配置
            }
            // When moduleType and moduleId are both set, a generated viewId wins and is also
            // written back onto the original componentDO; double_goods with moduleId -42 gives
            // double_goods_42, and a non-numeric moduleId gives null for both.
            if((!StringUtils.isEmpty(componentDO.moduleType) ) && !StringUtils.isEmpty(componentDO.moduleId) ){
                componentDO.viewId = makeViewId(componentDO.moduleType,componentDO.moduleId);
                newComponentDO.viewId = componentDO.viewId;//使用moduleId自动生成viewId
            }
            // The lazy-load setting always comes from the placeholder, never from the library
            // JSON.
            newComponentDO.isLazyLoadOpen = componentDO.isLazyLoadOpen;
            mEngine.isUseComLib = true;
	} else {
	    newComponentDO = null;
	}
	
	return newComponentDO;
    }
    
    private String makeViewId(String moduleType, String moduleId) {
        String result =  null;
        try{
            // Math.abs drops a minus sign, though Long.MIN_VALUE stays negative because its
            // absolute value overflows.
            Long id = Math.abs(Long.parseLong(moduleId));
            result = moduleType+"_"+id.toString();
        }catch(NumberFormatException e){
            
        }
        return result;
    }

    /**
     * update component library, only when the component library is open in the config
     * and the protocol's update type asks for a library update.
     */
    public void updateLibrary() {
	if (WeAppConfig.isComponentLibOpen()
		&& mEngine != null
		&& mEngine.getProtocol() != null) {
	    int updateType = mEngine.getProtocol().updateType;
	    if (WeAppUpdateType.isUpdateLibrary(updateType)) {
		startUpdateLibTask();
	    }
	}
    }
    
    /**
     * start update library task.
     */
    protected void startUpdateLibTask() {
	if(ConfigUtils.isApkDebugable()){
	    WeAppLogUtils.print("start update component lib!");
	}
	// The task receives this manager as its listener, so library replies arrive in this class's
	// onSuccess and onError.
	new WeAppComponentDownloader().execute(this);
    }
    
    class WeAppComponentDownloader extends
	    AsyncTask<WeAppRequestListener, Void, Void> {
	
	@Override
	protected Void doInBackground(WeAppRequestListener... params) {
	    // Nothing is sent when no update API is configured, no listener is given or the engine is
	    // null.
	    if (WeAppConfig.getComponentLibUpdateAPI() == null
		    || params == null
		    || params.length == 0
		    || mEngine == null) {
		return null;
	    }
	    
	    WeAppRequest request = generateRequest(WeAppUpdateType.UPDATE_LIBRARY, null);
	    
	    if (request != null) {
	    	// The return value is discarded, so REQUEST_TYPE keeps the last single-component value
	    	// and library replies are told apart by their non-String context.
	    	mEngine.sendRequest(params[0], request);
	    }
	    
	    return null;
	}
    }
    
    public void onSuccess(int requestType, Object context, WeAppResponse response) {
	// After destroy the cache is null, so every reply is ignored, listener notification included.
	if (cache == null) {
	    return;
	}
	
	if (response == null
		|| response.getData() == null
		) {
	    // A single-component reply is recognised by a matching request type and a String context
	    // holding the module name.
	    if (requestType == REQUEST_TYPE
		    && context != null
		    && (context instanceof String)
		    ) {
		notifyComponentQueryListener((String)context, null,"response is null");
	    }
	    return;
	}
	WeAppComponentLibraryUpdateResponse libResponse = JSONObject.parseObject(response.getJsonData(), WeAppComponentLibraryUpdateResponse.class);
	if (requestType == REQUEST_TYPE
		&& context != null
		&& (context instanceof String)
		) {
	    if (libResponse == null
		    || libResponse.modules == null
		    || libResponse.modules.size() == 0
		    || libResponse.modules.get(0) == null
		    ) {
		notifyComponentQueryListener((String)context, null,"response is null");
		return;
	    }
	    
	    WeAppModuleUpdateDO wamu = libResponse.modules.get(0);
	    // Verify is cleared so that a single-component reply leaves the stored library verify
	    // unchanged, while its modules are still cached.
	    libResponse.verify = null;
	    // Only the first module's view is delivered to the listeners.
	    notifyComponentQueryListener((String)context,wamu.view, null);
	}
	
	// Runs for both kinds of reply; either kind also writes a fresh timestamp, which restarts the
	// one-day expiry window.
	cache.updateLibCache(mEngine, libResponse);
	
    }

    /**
     * Library update failures are dropped silently; only single-component listeners are told.
     */
    public void onError(int requestType, Object context, WeAppResponse response) {
	if (requestType == REQUEST_TYPE
		&& context != null
		&& (context instanceof String)
		) {
	    notifyComponentQueryListener((String)context, null,"request failed");
	}
    }
    
    /**
     * generate request by update type.
     * 
     * @param updateType the component module library update type
     * @param componentName confirm only the single component query
     * @return request. if generate failed, return null.
     */
    private WeAppRequest generateRequest(WeAppUpdateType updateType, String componentName) {
	// A single-component request needs a module name, while library requests ignore componentName.
	if (updateType == null
		|| (WeAppUpdateType.UPDATE_SINGLE_COMPONENT == updateType
		&& TextUtils.isEmpty(componentName))
		) {
	    return null;
	}
	
	WeAppRequest request = new WeAppRequest();
	Map<String,Serializable> paramsMap = new HashMap<String,Serializable>();
	paramsMap.put("clientVersion", WeAppConfig.CLIENT_VERSION);	
	String verify = getVerify();
	// The cached verify is sent only when the cache holds one.
	if (!TextUtils.isEmpty(verify)) {
	    paramsMap.put("moduleLibVerify", verify);
	}
	if (WeAppUpdateType.UPDATE_LIBRARY == updateType) {
	    request.apiName = WeAppConfig.getComponentLibUpdateAPI();
	    request.apiVersion = WeAppConfig.getComponentLibUpdateAPIVersion();
	    paramsMap.put("pageSize", 10);
	} else {
	    request.apiName = WeAppConfig.componentQueryAPI;
	    request.apiVersion = WeAppConfig.componentQueryAPIVersion;
	    paramsMap.put("moduleNames", componentName);
	}
	
	request.paramMap = paramsMap;
	// The context is the manager for library requests and the module name for single queries;
	// onSuccess and onError depend on this difference.
	request.requestContext = this;
	if (WeAppUpdateType.UPDATE_SINGLE_COMPONENT == updateType) {
	    request.requestContext = componentName;
	}
	
	return request;
    }

    /**
     * Clears the cache and the listeners, but the engine reference is kept.
     */
    public void destroy() {
        if (cache != null) {
            cache.destroy();
            cache = null;
        }
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }
}
