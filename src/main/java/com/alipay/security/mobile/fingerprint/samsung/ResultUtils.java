/*
 * Helpers that turn agent output into values the operations report: a status code offset from the
 * result enum, simple tag extraction from XML text, and TaskResult. TaskResult holds the status,
 * error details, touch coordinates and synced tokens parsed from JSON. Operations build one from
 * an agent response or a server reply and read its getters when calling back.
 */
package com.alipay.security.mobile.fingerprint.samsung;

import com.fido.android.framework.agent.api.ResultType;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *  Result util
 */
public class ResultUtils {
	public static String notInstalled = "MFAC is not installed";
	public static String notSupport = "The Phone didn't support FingerPrint ";
	public static String notRegister = "The Phone didn't register any FingerPrint ";

	public static enum Status {
		SUCCESS, FAILED, UPDATE
	}

	private String errorMessage = null;

	public static int getResult(ResultType resultType) {
		// Codes are the enum position plus 100, so the constant at ordinal 2 yields 102.
		return resultType.ordinal() + 100;
	}

	public final String getErrorMessage() {
		return this.errorMessage;
	}
	/**
	 * Get value between the specified tag.
	 * @param ostpMsg a xml string
	 * @param itemTAG  specified tag
	 * @return  the string between tag
	 */
	public static String getItemValue(String ostpMsg, String itemTAG) {
		String value = null;

		StringBuffer beginTagSB = new StringBuffer();
		beginTagSB.append('<').append(itemTAG).append('>');
		String begin = beginTagSB.toString();

		// Only the first occurrence of each tag is used. For "<a><TokenID>xyz</TokenID></a>" and
		// TokenID, the begin tag starts at 3, the value starts at 12 and the end tag at 15, giving
		// "xyz".
		int beginTagIndex = ostpMsg.indexOf(begin);
		if (beginTagIndex != -1) {
			beginTagIndex += begin.length();
			StringBuffer endTagSB = new StringBuffer();
			endTagSB.append('<').append('/').append(itemTAG).append('>');
			String end = endTagSB.toString();

			int endTagIndex = ostpMsg.indexOf(end);
			// The value stays null when either tag is missing.
			if (endTagIndex != -1) {
				value = ostpMsg.substring(beginTagIndex, endTagIndex);
			}
		}
		return value;
	}

	/**
	 * The task result
	 */
	public static class TaskResult {
		private ResultType resultStatus;

		private int touchXCoordinate;

		private int touchYCoordinate;

		private String serverErrorMessage;

		private String mfacErrorMessage;

		private List<String> syncedRegTokens;

		/**
		 * Construct a TaskResult object
		 * @param result resultType object
		 */
		public TaskResult(ResultType result) {
			this.resultStatus = result;
			// -1 marks that no touch coordinate was reported.
			this.touchXCoordinate = -1;
			this.touchYCoordinate = -1;
		}

		/**
		 * Construct a TaskResult object
		 * @param result resultType object
		 * @param st the Response param
		 * @param aSyncedRegTokens regTokensList
		 */
		public TaskResult(ResultType result, String st, List<String> aSyncedRegTokens) {
			this.resultStatus = result;
			this.touchXCoordinate = -1;
			this.touchYCoordinate = -1;
			this.syncedRegTokens = aSyncedRegTokens;
			// Each key is optional. A malformed JSON string is ignored, which leaves any fields
			// already set and keeps the coordinates at -1.
			if (st != null) {
				try {
					JSONObject jObject = new JSONObject(st);
					if (jObject.has("errorDetails")) {
						this.mfacErrorMessage = jObject.getString("errorDetails");
					}
					if (jObject.has("coordinates")) {
						// The coordinates value is read as a string and parsed again as a nested
						// JSON object.
						JSONObject obj = new JSONObject(jObject.getString("coordinates"));
						if (obj.has("touchX")) {
							this.touchXCoordinate = obj.getInt("touchX");
						}
						if (obj.has("touchY")) {
							this.touchYCoordinate = obj.getInt("touchY");
						}
					}
				} catch (JSONException e) {
				}
			}
		}

		public ResultType getResultStatus() {
			return resultStatus;
		}

		public void setResultStatus(ResultType resultStatus) {
			this.resultStatus = resultStatus;
		}

		public String getServerErrorMessage() {
			return serverErrorMessage;
		}

		public String getMfacErrorMessage() {
			return mfacErrorMessage;
		}

		public int getTouchXCoordinate() {
			return touchXCoordinate;
		}

		public int getTouchYCoordinate() {
			return touchYCoordinate;
		}

		public List<String> getSyncedRegTokens() {
			return syncedRegTokens;
		}

		public void setServerErrorMessage(String serverResponse) {
			serverErrorMessage = extractErrorMessage(serverResponse);
		}

		private String extractErrorMessage(String serverResponse) {
			if (serverResponse == null)
				return null;

			// This placeholder is returned as-is when the reply is not JSON or lacks the expected
			// keys.
			String errMsg = "JSONException";

			try {
				JSONObject json = new JSONObject(serverResponse);
				String error = json.get("error").toString();
				JSONArray jsonArr = json.getJSONArray("authenticatorsFailed");
				// Joins the top-level error with the first failed authenticator's error, so
				// {"error":"E1","authenticatorsFailed":[{"error":"E2"}]} gives "E1. E2".
				errMsg = error + ". " + jsonArr.getJSONObject(0).get("error").toString();
			} catch (JSONException e) {
			}

			return errMsg;
		}
	}
}
