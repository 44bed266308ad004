/*
 * Routes MspMessages by their mWhat code to build encoded request payloads, decode server
 * responses and keep per-business TradeLogicData in TradeLogicManager, keyed by mBizId. Request
 * messages pass through packageRequestData, which stacks decorators over a DataSourceDecorator and
 * stores the resulting RequestConfig on the business entry. sendRequestData then forwards the
 * packaged result as a type-12 message. Response messages record headers and timings, then
 * parseResponseData uses that stored RequestConfig to decode the body, so a request must be
 * packaged before its response arrives or decoding throws AppErrorException. A status of 1000
 * refreshes the RSA key and re-requests, up to three times per business entry.
 */
package com.alipay.android.app.logic;

import android.os.Build;
import android.text.TextUtils;

import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.message.IMessageHandlerAdapter;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.encrypt.Base64;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.exception.FailOperatingException;
import com.alipay.android.app.exception.NetErrorException;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.decorator.BaseDecorator;
import com.alipay.android.app.logic.decorator.CommonRequestDecorator;
import com.alipay.android.app.logic.decorator.DataSourceDecorator;
import com.alipay.android.app.logic.decorator.EncrptyDecorator;
import com.alipay.android.app.logic.decorator.EncrptyZipDecorator;
import com.alipay.android.app.logic.decorator.FirstRequestDecorator;
import com.alipay.android.app.logic.decorator.ZipDecorator;
import com.alipay.android.app.logic.request.RequestConfig;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.EditTextPostProcessor;
import com.alipay.android.app.ui.quickpay.util.ResultCodeInstance;
import com.alipay.android.app.util.BaseHelper;
import com.alipay.android.app.util.ExceptionUtils;
import com.alipay.android.app.util.LogAgent;
import com.alipay.android.app.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class LogicMessageHandlerAdapter implements IMessageHandlerAdapter {

	/**
	 * Dispatches on mWhat; codes not listed fall through to default and are ignored.
	 */
	@Override
	public void execute(MspMessage request) throws JSONException, FailOperatingException, AppErrorException,
			NetErrorException {
		LogUtils.w(this.getClass().getSimpleName() + "  msg string " + request.toString());
		TradeLogicManager logicDataManager = TradeLogicManager.getInstance();
		switch (request.mWhat) {
		case 1001: {
			LogUtils.time(" LogicMessageHandlerAdapter  MSG_WHAT_REQUEST_FIRST start ");
			TradeLogicData tradeLogicData = new TradeLogicData();
			String requestData = (String) request.mObj;

			LogUtils.time(" LogicMessageHandlerAdapter  MSG_WHAT_REQUEST_FIRST init ldc ");
			Header[] ldcHeaders = ExternalinfoUtil.initLdcData(requestData);
			tradeLogicData.setLdcHeaders(ldcHeaders);
			LogUtils.time(" LogicMessageHandlerAdapter  MSG_WHAT_REQUEST_FIRST init ldc end ");
			// An existing entry is kept, so the LDC headers and click time set here are stored
			// only when this business has no entry yet; otherwise later header building reads the
			// older entry's values.
			if (!logicDataManager.hasLogicData(request.mBizId)) {
				logicDataManager.addLogicData(request.mBizId, tradeLogicData);
			}

			tradeLogicData.setUserClickTime("" + System.currentTimeMillis());
			// A first request carries no import flag, so packageRequestData builds its
			// RequestConfig from null.
			sendRequestData(request.mWhat, requestData, null, request.mBizId);
			LogUtils.time(" LogicMessageHandlerAdapter  MSG_WHAT_REQUEST_FIRST end ");
		}
			break;
		case 1003: {
			LogUtils.time(" LogicMessageHandlerAdapter  MSG_WHAT_REQUEST_NEXT start ");
			String[] requestDatas = (String[]) request.mObj;
			// mObj must hold the data and the import flag; an array with fewer than two elements
			// sends nothing.
			if (requestDatas.length > 1) {
				sendRequestData(request.mWhat, requestDatas[0], requestDatas[1], request.mBizId);
			}
			LogUtils.time(" LogicMessageHandlerAdapter  MSG_WHAT_REQUEST_NEXT end ");
		}
			break;
		case 1006:
		case 1015: {
			// Both codes drop the business state and then re-send the same message as type 14,
			// keeping its mWhat.
			logicDataManager.removeLogicData(request.mBizId);
			request.mType = 14;
			MsgSubject.getInstance().distributeMessage(request);
		}
			break;
		case 1011:
		case 1025: {
			Object[] obj = (Object[]) request.mObj;
			// At least three elements are required, although only the body map at 0 and the
			// headers at 1 are read.
			if (obj != null && obj.length > 2) {
				Map<String, String> bodyMap = (Map<String, String>) obj[0];
				Header headers[] = (Header[]) obj[1];
				String result = bodyMap.get("content");
				String startTime = bodyMap.get("start_time");
				String endTime = bodyMap.get("end_time");
				String gzipFlag = bodyMap.get("msp-gzip");
				LogUtils.d(" LogicMessageExecuteAdapter header  gzip flag  " + gzipFlag);
				TradeLogicData data = TradeLogicManager.getInstance().getLogicData(request.mBizId);
				RequestConfig requestConfig = null;
				if (data != null) {
					data.setLdcHeaders(headers);
					data.setHttpStartTime(startTime);
					data.setHttpEndTime(endTime);
					requestConfig = data.getRequestConfig();
				}
				if (requestConfig != null)
					requestConfig.setmResponseHeaderGzipFlag(Boolean.valueOf(gzipFlag));
				if (request.mWhat == 1011) {
					String response = parseResponseData(result, request.mBizId);
					// An empty result, such as the "" returned while a status-1000 retry is in
					// progress, sends no 1007 message.
					if (!TextUtils.isEmpty(response)) {
						MspMessage message = new MspMessage();
						message.mBizId = request.mBizId;
						message.mType = 10;
						message.mWhat = 1007;
						message.mObj = response;
						MsgSubject.getInstance().distributeMessage(message);
					}
				} else if (request.mWhat == 1025) {
					// 1025 answers through the caller's callback instead of the message bus; any
					// decode or JSON failure is logged and passed to the callback as the exception
					// object.
					try {
						String response = parseResponseData(result, request.mBizId);
						if (request.mCallback != null) {
							request.mCallback.onMessageExecute(new JSONObject(response));
						}
					} catch (Exception e) {
						LogAgent.UC_JJ_11(e, false);
						LogUtils.printExceptionStackTrace(e);
						if (request.mCallback != null) {
							request.mCallback.onMessageExecute(e);
						}
					}

				}
			}
		}
			break;
		case 1012: {
			// Re-labels the incoming message as a 1007 of type 10 without parsing its payload.
			request.mType = 10;
			request.mWhat = 1007;
			MsgSubject.getInstance().distributeMessage(request);
			break;
		}
		case 1017:
		case 1018: {
			TradeLogicData tradeLogicData = TradeLogicManager.getInstance().getLogicData(request.mBizId);
			String time = (String) request.mObj;
			// Without a business entry the timestamp is dropped; 1017 sets the click time and 1018
			// the page-show time.
			if (tradeLogicData != null) {
				if (request.mWhat == 1017) {
					tradeLogicData.setUserClickTime(time);
				} else {
					tradeLogicData.setPageShowTime(time);
				}
			}
		}
			break;
		case 1023: {
			// Unlike 1001, this always replaces any existing entry with fresh state before
			// packaging.
			TradeLogicData tradeLogicData = new TradeLogicData();
			logicDataManager.addLogicData(request.mBizId, tradeLogicData);
			String[] requestDatas = (String[]) request.mObj;
			if (requestDatas.length > 1) {
				try {
					Object results = packageRequestData(request.mWhat, requestDatas[0], requestDatas[1], request.mBizId);
					MspMessage message = new MspMessage();
					message.mBizId = request.mBizId;
					// The packaged array goes back to the caller as a 1024 message carrying the
					// original callback, rather than being posted by sendRequestData.
					message.mWhat = 1024;
					message.mType = 12;
					message.mCallback = request.mCallback;
					message.mObj = results;
					MsgSubject.getInstance().distributeMessage(message);
				} catch (Exception e) {
					LogAgent.UC_JJ_11(e, false);
					LogUtils.printExceptionStackTrace(e);
					if (request.mCallback != null) {
						request.mCallback.onMessageExecute(e);
					}
				}
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 传进来的data字段
	 * 
	 * @param data
	 * @param requestConfig
	 * @return
	 * @throws JSONException
	 * @throws FailOperatingException
	 */
	private String decodeData(String data, RequestConfig requestConfig) throws FailOperatingException, JSONException {
		BaseDecorator decorator = null;
		// Chooses the decorator chain from the protocol flag: a DataSourceDecorator over
		// EncrptyZipDecorator for the new protocol, otherwise EncrptyDecorator over ZipDecorator
		// over DataSourceDecorator.
		if (requestConfig.ismIsNewProtocal()) {
			EncrptyZipDecorator encrptyZipDecorator = new EncrptyZipDecorator(null);
			decorator = new DataSourceDecorator(encrptyZipDecorator);
		} else {
			DataSourceDecorator dataSourceDecorator = new DataSourceDecorator();
			ZipDecorator zipDecorator = new ZipDecorator(dataSourceDecorator);
			decorator = new EncrptyDecorator(zipDecorator);
		}
		decorator.setRequestConfig(requestConfig);
		return decorator.undo(data);
	}

	private String parseResponseData(String response, int bizId) throws JSONException, FailOperatingException,
			AppErrorException, NetErrorException {
		LogUtils.w(this.getClass().getSimpleName() + " parseResponseData " + response);
		String data = null;

		TradeLogicData logicData = TradeLogicManager.getInstance().getLogicData(bizId);
		RequestConfig requestConfig = null;
		if (logicData != null) {
			requestConfig = logicData.getRequestConfig();
		}
		// The RequestConfig exists only if packageRequestData stored it on this business entry, so
		// a response for an unpackaged business fails here.
		if (requestConfig == null) {
			throw new AppErrorException(LogicMessageHandlerAdapter.class);
		}

		String allData = null;
		// The new protocol decodes through the decorator chain; the old one only Base64-decodes
		// here and decodes the data object later, at the else branch below.
		if (requestConfig.ismIsNewProtocal()) {
			allData = decodeData(response, requestConfig);
		} else {
			allData = new String(Base64.decode(response));
		}

		JSONObject object = new JSONObject(allData);

		JSONObject dataObject = object.optJSONObject("data");
		LogUtils.d("LogicMessageExecuteAdater  all data  " + object.toString());
		if (dataObject == null) {
			LogUtils.d("LogicMessageExecuteAdater  data null  ");
			throw new AppErrorException(LogicMessageHandlerAdapter.class);
		}
		// A missing code counts as 503 and a missing error_msg as "".
		int status = dataObject.optInt("code", 503);
		String strStatus = dataObject.optString("error_msg", "");

		// Status 1000 means the server sends a new public key in params; without params, or with
		// an empty key, a FailOperatingException is thrown before any retry.
		if (status == 1000) {
			JSONObject paramObject = dataObject.optJSONObject("params");
			if (paramObject == null) {
				throw new FailOperatingException(ExceptionUtils.createExceptionMsg("缺少RSA-KEY数据", 5));
			}
			updateRsaKey(paramObject);
		}
		data = dataObject.toString();
		// Worked retry count: with retry times at 0, 1 and 2, a 1000 reply triggers another 1002
		// request; on the fourth 1000 reply the count is 3, so the reply falls to the next
		// branches and counts as an error when encryption is needed.
		if ((status == 1000) && logicData.getRetryTimes() < 3) {
			MspMessage communiRequest = new MspMessage();
			communiRequest.mBizId = bizId;
			communiRequest.mType = 11;
			communiRequest.mWhat = 1002;
			logicData.updateRetryTimes();
			MsgSubject.getInstance().distributeMessage(communiRequest);
			// The empty string signals that a retry has been issued, so the callers send nothing
			// on.
			data = "";
		} else if (status != 0 && requestConfig.isNeedEncrypt()) {
			NetErrorException netErrorException = new NetErrorException(strStatus);
			netErrorException.setClientErrorCode(-1);
			throw netErrorException;
		} else {
			// New protocol: the params object is the payload. Old protocol: the whole data object
			// string goes through decodeData.
			if (requestConfig.ismIsNewProtocal()) {
				JSONObject params = dataObject.optJSONObject("params");
				if (params == null) {
					throw new AppErrorException(LogicMessageHandlerAdapter.class);
				}
				data = params.toString();
			} else {
				data = decodeData(data, requestConfig);
			}
			if (logicData != null) {
				// Saves gzip support and session id so that the next packageRequestData copies
				// them into the new RequestConfig, and clears any recorded network error.
				logicData.setIsSupportGzip(requestConfig.isSupportGzip());
				logicData.setSessionId(requestConfig.getSessionId());
				ResultCodeInstance.getInstance().setNetError(false);
				ResultCodeInstance.getInstance().setNetErrorCode("");
			}
		}

		return data;
	}

	private void updateRsaKey(JSONObject object) throws FailOperatingException {
		// The key is written both to the global config and to EditTextPostProcessor, so both see
		// the refreshed key.
		String rsaKey = object.optString("public_key");
		if (TextUtils.isEmpty(rsaKey)) {
			throw new FailOperatingException("缺少RSA-KEY数据");
		} else {
			GlobalContext.getInstance().getConfig().setRsaPublicKey(rsaKey);
			EditTextPostProcessor.setRsaPublicKey(rsaKey);
		}
	}

	/**
	 * Returns an Object[] of {encoded bytes, HTTP content type, host, header list}; callers index
	 * into it by position. data.getBytes uses the platform default charset.
	 */
	private Object packageRequestData(int what, String data, String importFlag, int bizId) throws JSONException {
		BaseDecorator decorator = null;
		DataSourceDecorator dataSourceDecorator = new DataSourceDecorator();

		RequestConfig requestConfig = new RequestConfig(importFlag);

		TradeLogicData tradeLogicData = TradeLogicManager.getInstance().getLogicData(bizId);
		// Storing the config on the entry is what lets parseResponseData decode the matching
		// response; with no entry, the config is never stored.
		if (tradeLogicData != null) {
			requestConfig.setSessionId(tradeLogicData.getSessionId());
			requestConfig.isSupportGzip(tradeLogicData.isIsSupportGzip());
			tradeLogicData.setRequestConfig(requestConfig);
		}

		if (requestConfig.ismIsNewProtocal()) {
			EncrptyZipDecorator encrptyZipDecorator = new EncrptyZipDecorator(dataSourceDecorator);
			decorator = encrptyZipDecorator;
		} else {
			decorator = new EncrptyDecorator(dataSourceDecorator);
		}

		// Only 1001 and 1023 get the first-request wrapper; every other code, including 1003, gets
		// the common one.
		if (what == 1001 || what == 1023) {
			decorator = new FirstRequestDecorator(decorator);
		} else {
			decorator = new CommonRequestDecorator(decorator);
		}

		decorator.setRequestConfig(requestConfig);
		byte[] requestContent = decorator.todo(data.getBytes(), importFlag);

		List<Header> headers = generateReqeustHeaders(bizId, requestConfig);
		Object[] results = { requestContent, requestConfig.getHttpContentType(), requestConfig.getHost(), headers };
		return results;
	}

	/**
	 * 请求数据
	 * 
	 * @param what
	 *            :请求MessageWhat
	 * @param data
	 *            ：请求数据源
	 * @param importFlag
	 *            :请求本地宏
	 * @param bizId
	 *            ：当前业务Id
	 * @throws JSONException
	 */
	private void sendRequestData(int what, String data, String importFlag, int bizId) throws JSONException {
		MspMessage communiRequest = new MspMessage();
		communiRequest.mBizId = bizId;
		communiRequest.mType = 12;
		boolean canUseLocalDebug = false;
		// Local debug needs both a debug config and a local_test external value equal to "local";
		// then a local file URI is sent as 1009 instead of a packaged 1008 request.
		if (GlobalContext.getInstance().getConfig().isDebug()
				&& TextUtils.equals(ExternalinfoUtil.resolveExternalValue("local_test", data), "local")) {
			canUseLocalDebug = true;
		}
		Object postContent = null;
		if (canUseLocalDebug) {
			communiRequest.mWhat = 1009;
			postContent = ExternalinfoUtil.getLocalFileUri();
		} else {
			postContent = packageRequestData(what, data, importFlag, bizId);
			communiRequest.mWhat = 1008;
		}
		communiRequest.mObj = postContent;
		MsgSubject.getInstance().distributeMessage(communiRequest);
	}

	/**
	 * Always adds the charset and keep-alive headers; msp-gzip is added only for the new protocol
	 * and carries the gzip flag copied into the config.
	 */
	public List<Header> generateReqeustHeaders(int bizId, RequestConfig requestConfig) {
		List<Header> headers = new ArrayList<Header>();
		Header contentType = new BasicHeader("Accept-Charset", "UTF-8");
		headers.add(contentType);
		Header contentTime = new BasicHeader("Connection", "Keep-Alive");
		headers.add(contentTime);
		Header keepAlive = new BasicHeader("Keep-Alive", "timeout=180, max=100");
		headers.add(keepAlive);

		if (requestConfig.ismIsNewProtocal()) {
			Header header = new BasicHeader("msp-gzip", String.valueOf(requestConfig.isSupportGzip()));
			headers.add(header);
		}

		TradeLogicData tradeLogicData = TradeLogicManager.getInstance().getLogicData(bizId);
		if (tradeLogicData != null) {
			// 添加ldc相关header
			Header ldcHeaders[] = tradeLogicData.getLdcHeaders();
			if (ldcHeaders != null) {
				headers.addAll(Arrays.asList(ldcHeaders));
			}

			String userClickTime = tradeLogicData.getUserClickTime();
			String httpStartTime = tradeLogicData.getHttpStartTime();
			String httpConnectTime = tradeLogicData.getHttpConnectTime();
			String httpEndTime = tradeLogicData.getHttpEndTime();
			String pageShowTime = tradeLogicData.getPageShowTime();

			// The t1-t5 timing headers are sent only when none of the click, HTTP start, HTTP end
			// and page-show times is "-1"; the connect time is not checked, so it may be sent as
			// "-1" or "null".
			if (!TextUtils.equals(userClickTime, "-1") && !TextUtils.equals(httpStartTime, "-1")
					&& !TextUtils.equals(httpEndTime, "-1") && !TextUtils.equals(pageShowTime, "-1")) {
				Header t1 = new BasicHeader("t1", "" + userClickTime);
				headers.add(t1);
				Header t2 = new BasicHeader("t2", "" + httpStartTime);
				headers.add(t2);
				Header t3 = new BasicHeader("t3", "" + httpConnectTime);
				headers.add(t3);
				Header t4 = new BasicHeader("t4", "" + httpEndTime);
				headers.add(t4);
				Header t5 = new BasicHeader("t5", "" + pageShowTime);
				headers.add(t5);
			}
		}

		if (GlobalContext.getInstance().getConfig().isDebug()) {
			// Fields are joined with semicolons, so semicolons in the model name become spaces to
			// keep four fields; a model "A;B" gives "A B;" followed by the resolution, version
			// code and kernel version.
			String debugHeaderValue = Build.MODEL.replace(";", " ");
			debugHeaderValue = debugHeaderValue + ";";
			debugHeaderValue = debugHeaderValue + BaseHelper.getScreenResolution(GlobalContext.getInstance().getContext());
			debugHeaderValue = debugHeaderValue + ";";
			debugHeaderValue = debugHeaderValue + MspAssistUtil.getVersionCode();
			debugHeaderValue = debugHeaderValue + ";";
			debugHeaderValue = debugHeaderValue + MspAssistUtil.getKernelVersion();
			Header header = new BasicHeader("debug-header", debugHeaderValue);
			headers.add(header);
			Header osHeader = new BasicHeader("OS", "Android");
			headers.add(osHeader);
		}

		return headers;
	}
}
