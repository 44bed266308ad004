/*
 * Receives a request's outcome through onSuccess or onError, each given the request type, a result
 * object and the response.
 */
package com.taobao.weapp.data.network;

/**
 * 请求结果回调
 */
public interface WeAppRequestListener {
	
	public void onSuccess(int requestType, Object resultObj, WeAppResponse response);
	
	public void onError(int requestType, Object resultObj, WeAppResponse response);
}
