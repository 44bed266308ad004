/*
 * Error for failed authentication; every constructor forwards to TRemoteError, and only the
 * NetworkResponse one leaves a server reply readable through getNetworkResponse.
 */
package com.alibaba.taffy.net.exception;

import com.alibaba.taffy.net.response.NetworkResponse;

/**
 * 认证失败的异常
 */
@SuppressWarnings("serial")
public class AuthFailureError extends TRemoteError {
	public AuthFailureError() {
		super();
	}

	/**
	 * Keeps the reply for later inspection.
	 */
	public AuthFailureError(NetworkResponse networkResponse) {
		super(networkResponse);
	}

	public AuthFailureError(Throwable throwable) {
		super(throwable);
	}

	public AuthFailureError(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AuthFailureError(String detailMessage) {
		super(detailMessage);
	}

}
