/*
 * List data source that issues each page request synchronously through the Mtop SDK instead of the
 * older request manager. getRemoteData sets the page parameter on the helper, syncConnect sends it
 * and parses the bytes, and sendMtopSyncRequest copies api, version and data from the helper's
 * preprocessed request into an MtopRequest. No caching is done here.
 */
package android.taobao.datalogic.mtop;

import android.app.Application;
import android.taobao.apirequest.ApiProperty;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MTOPConnectorHelper;
import android.taobao.apirequest.MTaoApiRequest;
import android.taobao.common.dataobject.PageDataObject;
import android.taobao.common.i.DLConnectorHelper;
import android.taobao.datalogic.ListDataSource;
import android.taobao.util.Parameter;
import android.taobao.util.TaoLog;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.global.SDKConfig;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopListDataSource extends ListDataSource {
	
	public MtopListDataSource(DLConnectorHelper helper, Application app) {
		super(helper, app);
	}
	
	public MtopListDataSource(DLConnectorHelper helper, int catchType, Application app) {
		super(helper, catchType, app);
	}
	
	@Override
	protected Object getRemoteData(Parameter s) {
		helper.setParam(s);
		Object result = syncConnect(helper, getProperty());
		return result;
	}
	
	/**
	 * On failure the helper parses an empty byte array to build an error object; if that is a
	 * PageDataObject and the result is a 41X or API-locked code, the code and description are
	 * copied onto it. On success the response bytes are parsed and then dropped from the result.
	 */
	private Object syncConnect(DLConnectorHelper ch, ApiProperty objectProperty){
		TaoLog.Logv("TaoSdk.ApiRequest", " syncConnect(ConnectorHelper ch");
		ApiResult res = sendMtopSyncRequest(ch,  (objectProperty==null) ? new ApiProperty() : objectProperty );
		Object obj = null;
		if(!res.isSuccess()){
			//获得错误描述
			obj = ch.syncPaser( new byte[0]);
			if(obj!=null && obj instanceof PageDataObject){
				PageDataObject ret = (PageDataObject)obj;
				if( res.is41XResult() || res.isApiLockedResult() ){
					ret.errorCode = "" + res.getResultCode(); //保存返回值
			 		ret.errStr = res.getErrDescription(); //保存失败描述
				}
			}
		}else{
    		
			obj = ch.syncPaser(res.bytedata);
            //不再缓存数据
            res.bytedata = null;
		}
		return obj;
	}
	
	
    /**
     * 以同步方式调用mtop
     * 
     * @param objectProperty API属性值
     * @return ApiResult
     */
    private ApiResult sendMtopSyncRequest(DLConnectorHelper dlConnectorHelper, ApiProperty objectProperty){
    	
    	if(objectProperty==null) {
    		objectProperty = new ApiProperty();
    	}
    	// The helper must be an MTOPConnectorHelper, otherwise this cast throws
    	// ClassCastException.
    	MTOPConnectorHelper ch  = (MTOPConnectorHelper) dlConnectorHelper;
    	
    	ApiResult ret = new ApiResult();
    	
    	MtopRequest request = new MtopRequest();
    	
    	MTaoApiRequest apiRequest = ch.preProcess();
    	apiRequest.setConvertor( ch.mConvertor );
    	
    	// Folds dataParams into the "data" parameter before it is read below.
    	if(apiRequest.dataParams != null && apiRequest.dataParams.size() > 0) {
    		apiRequest.processDataParam();
    	}
    	
    	boolean originalData = false;
    	
    	boolean isPost = objectProperty.isPost();
    	boolean isMachineCheck = ch.isMachineCheck();
    	
    	// Only api, v and data are copied as values; ecode and type act as flags by being
    	// non-blank, and any other parameter is not sent.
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
    	
    	// ttid comes from the Mtop SDK's global config, not from the request's own ttid parameter.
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
    	
    	// Only the body bytes and response code are copied into the returned ApiResult.
    	MtopResponse res = mtopBuilder.syncRequest();
    	ret.setBytedata(res.getBytedata());
    	ret.setResultCode(res.getResponseCode());
    	
    	
    	return ret;
    }
}
