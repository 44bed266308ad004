package com.alibaba.taffy.net.listener;

/**
 * 请求成功的回调
 * 
 */
public interface SuccessListener<T> {

	/**
	 * 请求成功的回调
	 * 
	 * @param response
	 */
	public void onSuccess(T response);
}
