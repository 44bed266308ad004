/*
 * Base for the authenticator operations. It holds the process-wide flag that the init handler sets
 * once the agent is ready, and it sends OSTP messages to the agent under a class-level lock.
 * Subclasses call sendOstpMessage from their own threads, and static helpers judge server JSON
 * replies by their status field.
 */
package com.alipay.security.mobile.fingerprint.samsung;

import com.alipay.security.mobile.auth.AuthenticatorCallback;
import com.alipay.security.mobile.auth.AuthenticatorOperation;
import com.alipay.security.mobile.auth.message.AuthenticatorMessage;
import com.alipay.security.mobile.auth.message.OstpMessage;
import com.fido.android.framework.agent.Fido;
import com.fido.android.framework.agent.api.OstpIn;
import com.fido.android.framework.agent.api.ResultType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Base operation for the Samsung fingerprint authenticator operations.
 */
public class SamsungFingerPrintsOperation extends AuthenticatorOperation {
	private static String origin = "https://assets.example/";

	/**
	 * Stays false until the init handler receives its message; while it is false, sendOstpMessage
	 * returns null without calling the agent.
	 */
	public static boolean isInited = false;

	public SamsungFingerPrintsOperation(AuthenticatorMessage authenticatorMessage,
			AuthenticatorCallback authenticatorCallback) {
		super(authenticatorMessage, authenticatorCallback);
	}

	public final String aTAG = SamsungFingerPrintsOperation.class.getSimpleName();

	/**
	 * Send Ostp message.
	 * @param msg xml string
	 * @param checkPolicyOnly only check policy
	 * @param requestParam request json string
	 * @return Fido.Response
	 */
	protected final Fido.Response sendOstpMessage(String msg, boolean checkPolicyOnly, String requestParam) {
		Fido.Response response = null;
		// The class lock lets only one message reach the agent at a time, across all operation
		// instances.
		synchronized (SamsungFingerPrintsOperation.class) {
			OstpIn message = new OstpMessage().createMessage(msg, checkPolicyOnly, requestParam);

			if (isInited)
				try {
					// Service and request exceptions are swallowed, so callers see null for any
					// failed call.
					response = Fido.Instance().process(message, origin, null);
				} catch (Fido.ServiceException e) {

				} catch (Fido.RequestException e1) {

				}
			return response;
		}
	}

	/**
	 * check the response from server
	 * @param serverResponse sever response string
	 * @return TaskResult
	 */
	public static ResultUtils.TaskResult checkServerReply(String serverResponse) {
		ResultUtils.TaskResult result = new ResultUtils.TaskResult(ResultType.FAILURE);

		// A null reply stays FAILURE with no server error message.
		if (serverResponse != null) {
			if (!isServerMessageValid(serverResponse)) {
				result.setServerErrorMessage(serverResponse);
			} else {
				result.setResultStatus(ResultType.SUCCESS);
			}
		}
		return result;
	}

	public static boolean isServerMessageValid(String serverMessage) {
		String message;
		try {
			message = new JSONObject(serverMessage).get("status").toString();
		} catch (JSONException e) {
			return false;
		}
		// Only an exact, case-sensitive "success" passes; a missing status key or unparsable text
		// gives false.
		return (message != null) && (message.compareTo("success") == 0);
	}
}
