/*
 * Registration step run as a task: it forwards the message data to the Fido agent and reports the
 * outcome through the callback with operation code 7.
 */
package com.alipay.security.mobile.fingerprint.samsung;

import com.alipay.security.mobile.auth.AuthenticatorCallback;
import com.alipay.security.mobile.auth.AuthenticatorUtils;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;
import com.fido.android.framework.agent.Fido;
import com.fido.android.framework.agent.api.ResultType;

/**
 * 注册指纹：把服务端的注册请求交给Fido代理，结果回调给调用方
 */
public class RegisterOperation extends SamsungFingerPrintsOperation {
	public RegisterOperation(AuthenticatorMessage message, AuthenticatorCallback callback) {
		super(message, callback);
	}

	@Override
	public void run() {
		Fido.Response response = super.sendOstpMessage(mAuthenticatorMessage.getData(), false, null);
		// A null response becomes a FAILURE result, which also keeps the response.message() call
		// below from being reached.
		ResultUtils.TaskResult result = (response == null) ? new ResultUtils.TaskResult(ResultType.FAILURE)
				: new ResultUtils.TaskResult(response.status(), response.getResponseParams(), null);
		// Success sends the agent's message; any other status sends the error message taken from
		// the result.
		String data = result.getResultStatus() == ResultType.SUCCESS ? response.message() : result.getMfacErrorMessage();
		AuthenticatorUtils.sendAuthenticatorMessage(this.mAuthenticatorCallback, 7,
				ResultUtils.getResult(result.getResultStatus()), false, data);
	}
}
