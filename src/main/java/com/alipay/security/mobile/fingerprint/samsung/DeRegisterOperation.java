/*
 * Deregistration step run as a task: it forwards the message data to the Fido agent and reports
 * the outcome through the callback with operation code 8.
 */
package com.alipay.security.mobile.fingerprint.samsung;

import com.alipay.security.mobile.auth.AuthenticatorCallback;
import com.alipay.security.mobile.auth.AuthenticatorUtils;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;
import com.fido.android.framework.agent.Fido;
import com.fido.android.framework.agent.api.ResultType;

/**
 * 注销指纹：把服务端的注销请求交给Fido代理，结果回调给调用方
 */
public class DeRegisterOperation extends SamsungFingerPrintsOperation {
	public DeRegisterOperation(AuthenticatorMessage message, AuthenticatorCallback callback) {
		super(message, callback);
	}

	@Override
	public void run() {
		Fido.Response response = super.sendOstpMessage(mAuthenticatorMessage.getData(), false, null);
		// A null response counts as FAILURE and sends a null message, so the callback still fires.
		ResultType status = response == null ? ResultType.FAILURE : response.status();
		AuthenticatorUtils.sendAuthenticatorMessage(this.mAuthenticatorCallback, 8,
				ResultUtils.getResult(status), false, response == null ? null : response.message());
	}
}
