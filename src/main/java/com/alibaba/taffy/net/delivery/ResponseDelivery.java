package com.alibaba.taffy.net.delivery;

import com.alibaba.taffy.net.listener.ErrorListener;
import com.alibaba.taffy.net.listener.SuccessListener;
import com.alibaba.taffy.net.request.Request;
import com.alibaba.taffy.net.response.Response;

/**
 * 网络请求的返回处理抽象类
 */
public interface ResponseDelivery {

	/**
	 * 执行请求成功的返回数据处理
	 * 
	 * @param request
	 *            对应的执行请求
	 * @param response
	 *            执行返回的实体
	 * @param success
	 *            请求成功的回调
	 */
	public <T> void postSuccess(Request<T> request, Response<T> response, SuccessListener<T> success);

	/**
	 * 执行请求异常的返回数据处理
	 * 
	 * @param request
	 *            对应的执行请求
	 * @param response
	 *            执行返回的实体
	 * @param error
	 *            请求异常的回调
	 */
	public <T> void postError(Request<T> request, Response<T> response, ErrorListener error);
}
