package com.alibaba.taffy.net.listener;

import com.alibaba.taffy.net.exception.TRemoteError;

/**
 * 异常回调
 * 
 */
public interface ErrorListener {

	/**
	 * 发生异常的回调
	 * 
	 * @param error
	 */
	public void onError(TRemoteError error);

}
