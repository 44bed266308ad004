/*
 * Paged list data source that sends requests through the Mtop SDK and stores successful responses
 * in ApiCache itself. getRemoteData builds the same per-page cache key as its parent and records
 * temporary keys for clearCache; syncConnect serves cached bytes when present and otherwise calls
 * sendMtopSyncRequest, which maps the helper's preprocessed parameters onto an MtopRequest.
 */
package android.taobao.datalogic.mtop;

import android.app.Application;
import android.taobao.apirequest.ApiCache;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPListConnectorHelper;
import android.taobao.apirequest.MTaoApiRequest;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.datalogic.ListDataSourceImpl;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;
import android.text.TextUtils;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopListDataSourceImpl extends ListDataSourceImpl {
	
	public MtopListDataSourceImpl(MTOPListConnectorHelper helper, Application app, ApiProperty property) {
		super(helper, app, property);
	}

	public MtopListDataSourceImpl(MTOPListConnectorHelper helper, int catchType, Application app, ApiProperty property) {
		super(helper, catchType, app, property);
	}
	
	/**
     * 获取远程数据
     */
	@Override
    protected Object getRemoteData(Parameter temp) 
    {   
        // Same key rules as the parent: the configured key plus " page:" and the parameter text,
        // or the per-instance temporary key with policies 8 and 2; with a null parameter no key is
        // set.
        helper.setParam(temp);
        String key = null;
        ApiProperty property = new ApiProperty();
        if (temp != null) 
        {
            if (apiProperty != null) 
            {
                key = apiProperty.getCacheKey() + " page:" + temp.toString();
                property.setCacheKey(key);
                property.setCachePolicy(apiProperty.getCachePolicy());
                property.setCacheStoragePolicy(apiProperty.getCacheStoragePolicy());
            } else //默认的临时key,带默认的 8 ,2 策略
            {
                key = "listTempKey:index=" + mTempKeyIndex + " page:" + temp.toString();
                property.setCacheKey(key);
                property.setCachePolicy(8);
                property.setCacheStoragePolicy(2);
            }
        }

        // Calls the local Mtop syncConnect, not ApiRequestMgr, so caching follows the rules there.
        Object result = (Object) syncConnect(helper, property);
        
        if (result != null && result.getClass() == PageDataObject.class) {
            PageDataObject ret = (PageDataObject) result;
            if (ret != null && key != null) {//手动cache Key
                if (apiProperty == null) {//缓存用临时缓存key,只有APi返回为PageDataObject时才添加
                    tempCacheKey.add(key);
                }
            }
        }
        return result;
    }
	
    private Object syncConnect(MTOPListConnectorHelper ch, ApiProperty objectProperty) {
 	   TaoLog.Logv("TaoSdk.ApiRequest", " syncConnect(MTOPListConnectorHelper ch"); 
 	   
 	   //参数不可为null
 	   ApiProperty property = null;
 	   if(objectProperty==null){
 		   property = new ApiProperty();
 	   }else{
 		   property = objectProperty;
 	   }
 	   
 	   // A cache hit skips the network entirely and is parsed with the same helper, so cached
 	   // bytes must be in the format syncPaser expects.
 	   Object cacheData = ApiCache.getInstance().getCacheData(property.getCacheKey(), property.getCachePolicy(), property.getCacheStoragePolicy());
       if(cacheData != null) {
           TaoLog.Logi("ApiCache", "Get ApiCache successd! cacheKey = \"" + property.getCacheKey() + "\"");
           return ch.syncPaser((byte[])cacheData);
       } else {
           ApiResult res = sendMtopSyncRequest(helper, property);
           Object obj = null;
           // Unlike the non-caching variant, a failed response's own bytes are parsed for the
           // error object; a 41X or API-locked code and its description are then copied onto a
           // PageDataObject result.
           if(!res.isSuccess()){
               obj = ch.syncPaser(res.bytedata);
               res.bytedata = null;
               if(obj != null && obj instanceof PageDataObject){
                   PageDataObject ret = (PageDataObject)obj;
                   if( res.is41XResult() || res.isApiLockedResult() ){
                       ret.errorCode = "" + res.getResultCode(); //保存返回值
                       ret.errStr = res.getErrDescription();     //保存失败描述
                   }
               }
           }else{
               obj = ch.syncPaser(res.bytedata);
               // On success the result is cast to PageDataObject and cached only when its
               // errorCode equals "SUCCESS" and a cache key exists; the raw bytes are also kept on
               // ret.result.
               PageDataObject ret = (PageDataObject)obj;
               if(ret != null && TextUtils.equals(ret.errorCode, "SUCCESS") && property.getCacheKey() != null){
                   //赋值数据
                   ret.result.bytedata = res.bytedata;
                   // The shorter lifetime wins: a response expiry of 300 against a property expiry
                   // of 600 stores the entry with 300.
                   int expire = (res.expireTime < property.expireTime) ? res.expireTime : property.expireTime;
                   ApiCache.getInstance().setCacheData(property.getCacheKey(), ret.result.bytedata, 
                           property.getCachePolicy(), property.getCacheStoragePolicy(), expire);
               }
               //不再缓存数据
               res.bytedata = null;
           }
           return obj;
       }
 	}
    
    /**
     * 以同步方式调用mtop
     * 
     * @param objectProperty API属性值
     * @return ApiResult
     */
    private ApiResult sendMtopSyncRequest(MTOPListConnectorHelper ch, ApiProperty objectProperty)
    {
    	ApiResult ret = new ApiResult();
    	
    	MtopRequest request = new MtopRequest();
    	
    	// preProcess supplies the request whose params are read below; dataParams are serialized
    	// into "data" first so it is present when copied.
    	MTaoApiRequest apiRequest = ch.preProcess();
    	apiRequest.setConvertor( ch.mConvertor );
    	
    	if(apiRequest.dataParams != null && apiRequest.dataParams.size() > 0) {
    		apiRequest.processDataParam();
    	}
    	
    	boolean originalData = false;
    	
    	// objectProperty is used without a null check, so callers must pass a non-null property;
    	// syncConnect substitutes a new one.
    	boolean isPost = objectProperty.isPost();
    	boolean isMachineCheck = ch.isMachineCheck();
    	
    	// Only api, v and data travel as values; non-blank ecode and type switch on ecode and
    	// original JSON, and other parameters are not sent.
    	if(apiRequest.params != null) {
    		request.setApiName(apiRequest.params.get("api")); //api
    		request.setVersion(apiRequest.params.get("v"));   //v
    		request.setData(apiRequest.params.get("data"));  //data
    		
    		if(StringUtils.isNotBlank(apiRequest.params.get("ecode"))) {
    			request.setNeedEcode(true);
    		}
    		if(StringUtils.isNotBlank(apiRequest.params.get("type"))) {
    			originalData = true;
    		}
    	}
    	
    	MtopBuilder mtopBuilder = Mtop.instance(SDKConfig.getInstance().getGlobalContext()).build(request, SDKConfig.getInstance().getGlobalTtid());
    	
    	if(originalData) {
    		mtopBuilder.setJsonType(JsonTypeEnum.ORIGINALJSON);
    	}
    	
    	if(isPost) {
    		mtopBuilder.reqMethod(MethodEnum.POST); 
    	}
    	if(isMachineCheck) {
    		mtopBuilder.useWua();
    	}
    	
    	// Its bytes and response code are the only fields copied into the returned ApiResult.
    	MtopResponse res = mtopBuilder.syncRequest();
    	ret.setBytedata(res.getBytedata());
    	ret.setResultCode(res.getResponseCode());
    	
    	
    	return ret;
    }
}
