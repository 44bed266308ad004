package com.alibaba.taffy.net.exception;

import com.alibaba.taffy.net.response.NetworkResponse;

/**
 * 请求执行异常
 */
public class TRemoteError extends Exception {

	/** 执行后的服务器返回 */
	private NetworkResponse networkResponse;

	/**
	 * 构造异常
	 */
	public TRemoteError() {
		this.networkResponse = null;
	}

	/**
	 * 构造异常
	 *
	 * @param response
	 */
	public TRemoteError(NetworkResponse response) {
		this.networkResponse = response;
	}

	/**
	 * 构造异常
	 *
	 * @param throwable
	 */
	public TRemoteError(Throwable throwable) {
		// Constructors taking a cause or a message leave networkResponse null, so callers of
		// getNetworkResponse() must handle null.
		super(throwable);
	}

	/**
	 * 构造异常
	 *
	 * @param detailMessage
	 * @param throwable
	 */
	public TRemoteError(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * 构造异常
	 *
	 * @param detailMessage
	 */
	public TRemoteError(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * @return 执行后的服务器返回
	 */
	public NetworkResponse getNetworkResponse() {
		// Null unless the error was built from a NetworkResponse.
		return this.networkResponse;
	}
}
