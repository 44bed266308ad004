/*
 * Holds scratch state for one payment flow: timing marks kept as strings that default to "-1", a
 * retry counter, a gzip support flag, the session id, the request config and the headers sent with
 * requests. Callers write values through the setters and read them back later in the flow. Nothing
 * here is synchronized, so any code sharing an instance must order its own calls. The click-time
 * pair keeps the two most recent values, so reads lag one click behind writes.
 */
package com.alipay.android.app.logic;

import com.alipay.android.app.logic.request.RequestConfig;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/*
 * 收单模块临时变量 ，临时存放收单过程中的临时变量
 */
public class TradeLogicData {
	/**
	 * Previous click time; this is what getUserClickTime returns, not the latest value.
	 */
	private String mLastUserClickTime = "-1";
	private String mUserClickTime = "-1";
	private String mHttpStartTime = "-1";
	private String mHttpConnectTime = "-1";
	private String mHttpEndTime = "-1";
	private String mPageShowTime = "-1";
	
	private Header[] mLdcHeaders;
	private RequestConfig mRequestConfig;
	
	private int mRetryTimes = 0;
	private boolean mIsSupportGzip = true;
	
	private String mSessionId = "";
	
	public int getRetryTimes() {
		return mRetryTimes;
	}
	/**
	 * Adds one per call and is never reset here, so it grows for the life of this instance.
	 */
	public void updateRetryTimes() {
		mRetryTimes++;
	}
	public boolean isIsSupportGzip() {
		return mIsSupportGzip;
	}
	public void setIsSupportGzip(boolean isSupportGzip) {
		mIsSupportGzip = isSupportGzip;
	}
	public String getSessionId() {
		return mSessionId;
	}
	public void setSessionId(String sessionId) {
		mSessionId = sessionId;
	}
	public String getUserClickTime() {
		return mLastUserClickTime;
	}
	/**
	 * Moves the current value into the previous slot before storing the new one. After
	 * setUserClickTime("100") and then setUserClickTime("200"), getUserClickTime returns "100".
	 */
	public void setUserClickTime(String userClickTime) {
		mLastUserClickTime = mUserClickTime;
		mUserClickTime = userClickTime;
	}
	public String getHttpStartTime() {
		return mHttpStartTime;
	}
	public void setHttpStartTime(String httpStartTime) {
		mHttpStartTime = httpStartTime;
	}
	public String getHttpConnectTime() {
		return mHttpConnectTime;
	}
	public void setHttpConnectTime(String httpConnectTime) {
		mHttpConnectTime = httpConnectTime;
	}
	public String getHttpEndTime() {
		return mHttpEndTime;
	}
	public void setHttpEndTime(String httpEndTime) {
		mHttpEndTime = httpEndTime;
	}
	public String getPageShowTime() {
		return mPageShowTime;
	}
	public void setPageShowTime(String pageShowTime) {
		mPageShowTime = pageShowTime;
	}
	
	public Header[] getLdcHeaders() {
		return mLdcHeaders;
	}
	public void setLdcHeaders(Header[] ldcHeaders) {
		// A null array is ignored, so any earlier headers stay in place.
		if (ldcHeaders != null) {
			mLdcHeaders = ldcHeaders;
		}
	}
	
	/**
	 * Replaces any earlier headers with a single "Msp-Param" header that carries the given string.
	 */
	public void setLdcHeaders(String ldcHeaderStr) {
		mLdcHeaders = new Header[]{new BasicHeader("Msp-Param", ldcHeaderStr)};
	}
	public RequestConfig getRequestConfig() {
		return mRequestConfig;
	}
	public void setRequestConfig(RequestConfig requestConfig) {
		mRequestConfig = requestConfig;
	}
	
	

}
