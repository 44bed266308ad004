/*
 * Error for a protocol this layer cannot handle; all constructors pass straight through to
 * TRemoteError, and only the NetworkResponse one keeps a reply for getNetworkResponse.
 */
package com.alibaba.taffy.net.exception;

import com.alibaba.taffy.net.response.NetworkResponse;

/**
 * 不支持的协议异常
 */
@SuppressWarnings("serial")
public class UnsupportedProtocolError extends TRemoteError {
	public UnsupportedProtocolError() {
		super();
	}

	/**
	 * The reply stays attached here.
	 */
	public UnsupportedProtocolError(NetworkResponse networkResponse) {
		super(networkResponse);
	}

	public UnsupportedProtocolError(Throwable throwable) {
		super(throwable);
	}

	public UnsupportedProtocolError(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UnsupportedProtocolError(String detailMessage) {
		super(detailMessage);
	}
}
