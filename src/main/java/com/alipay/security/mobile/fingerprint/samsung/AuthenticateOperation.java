/*
 * Runs one authentication request on its own thread: it sends the message data through the shared
 * OSTP channel, turns the raw response into a TaskResult, and reports a status code to the
 * caller's callback. In check-policy-only mode, and on any failure, it forwards the parsed error
 * details and synced tokens. On success it forwards the full response message plus the token ID
 * read from it.
 */
package com.alipay.security.mobile.fingerprint.samsung;

import com.alipay.security.mobile.auth.AuthenticatorCallback;
import com.alipay.security.mobile.auth.AuthenticatorUtils;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;
import com.fido.android.framework.agent.Fido;
import com.fido.android.framework.agent.api.ResultType;

import java.util.ArrayList;
import java.util.List;

public class AuthenticateOperation extends SamsungFingerPrintsOperation {
	public AuthenticateOperation(AuthenticatorMessage message, AuthenticatorCallback callback) {
		super(message, callback);
	}

	@Override
	public void run() {
		Fido.Response response = super.sendOstpMessage(mAuthenticatorMessage.getData(),
				mAuthenticatorMessage.isCheckPolicyOnly(), null);
		ResultUtils.TaskResult result = getResult(response);
		if (mAuthenticatorMessage.isCheckPolicyOnly()) {
			AuthenticatorUtils.sendAuthenticatorMessage(this.mAuthenticatorCallback, 9,
					ResultUtils.getResult(result.getResultStatus()), mAuthenticatorMessage.isCheckPolicyOnly(),
					result.getMfacErrorMessage(), result.getSyncedRegTokens());
		} else {
			if (result.getResultStatus() == ResultType.SUCCESS) {
				List<String> registedId = new ArrayList<String>();
				// The list holds one entry, the text inside the first TokenID tags, which is null
				// when the tags are absent.
				registedId.add(ResultUtils.getItemValue(response.message(), "TokenID"));
				AuthenticatorUtils.sendAuthenticatorMessage(this.mAuthenticatorCallback, 9,
						ResultUtils.getResult(result.getResultStatus()), mAuthenticatorMessage.isCheckPolicyOnly(),
						response.message(), registedId);
			} else {
				AuthenticatorUtils.sendAuthenticatorMessage(this.mAuthenticatorCallback, 9,
						ResultUtils.getResult(result.getResultStatus()), mAuthenticatorMessage.isCheckPolicyOnly(),
						result.getMfacErrorMessage(), result.getSyncedRegTokens());
			}
		}
	}

	/**
	 * Get TaskResult from Fido.Response
	 * @param response input
	 * @return result
	 */
	public ResultUtils.TaskResult getResult(Fido.Response response) {
		// A null response becomes a plain FAILURE result with no error message and no synced
		// tokens; sendOstpMessage returns null when the agent is not initialized or the call
		// throws.
		return (response == null) ? new ResultUtils.TaskResult(ResultType.FAILURE)
				: new ResultUtils.TaskResult(response.status(), response.getResponseParams(), null);
	}
}
