package com.taobao.android.ssologinwrapper.remote.getssoviewinfo;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

/**
 * 取无痕登录确认框上显示内容（账号名、头像）的请求参数类
 */
public class GetSsoViewInfoParam implements ISsoRemoteRequestParam {

	// 请求的接口名
	private String API_NAME = "com.taobao.mtop.login.sso.getSsoViewInfo";
	// 请求的接口版本号
	private String API_VERSION = "1.0";
	// ttid
	private String mTtid;
	// 设备id
	private String mImei;
	// imsi
	private String mImsi;
	// 服务器时间
	private String mServerTime;
	// 设备id
	private String mDeviceId;
	// appkey
	private String mAppKey;
	// 要显示的sso token
	private String ssoToken;
	// apdid
	private String apdid;
	// umid token
	private String umidToken;

	/**
	 * 构造函数
	 * 
	 * @param ttid
	 * @param imei
	 * @param imsi
	 * @param serverTime
	 * @param deviceId
	 * @param appKey
	 * @param apdid
	 * @param umidToken
	 */
	public GetSsoViewInfoParam(String ttid, String imei, String imsi, String serverTime, String deviceId,
			String appKey, String apdid, String umidToken) {
		mTtid = ttid;
		mImei = imei;
		mImsi = imsi;
		mServerTime = serverTime;
		mDeviceId = deviceId;
		mAppKey = appKey;
		this.apdid = apdid;
		this.umidToken = umidToken;
	}
	
	/**
	 * 请求接口名操作函数
	 */
	public String getApiName() {
		return API_NAME;
	}

	/**
	 * 请求的接口版本号
	 */
	public String getApiVersion() {
		return API_VERSION;
	}

	/**
	 * ttid
	 */
	@Override
	public String getTtid() {
		return mTtid;
	}

	/**
	 * 设备编号
	 */
	@Override
	public String getImei() {
		return mImei;
	}

	/**
	 * imsi
	 */
	@Override
	public String getImsi() {
		return mImsi;
	}

	/**
	 * 设备id
	 */
	@Override
	public String getDeviceId() {
		return mDeviceId;
	}
	
	/**
	 * 返回appkey
	 */
	@Override
	public String getAppKey() {
		return mAppKey;
	}

	/**
	 * 返回要显示的sso token
	 */
	public String getSsoToken() {
		return ssoToken;
	}

	/**
	 * 设置要显示的sso token
	 */
	public void setSsoToken(String ssoToken) {
		this.ssoToken = ssoToken;
	}

	/**
	 * 返回apdid
	 */
	@Override
	public String getApdid() {
		return apdid;
	}

	/**
	 * 设置apdid
	 * 
	 * @param apdid
	 */
	public void setApdid(String apdid) {
		this.apdid = apdid;
	}

	/**
	 * 返回umid_token
	 */
	@Override
	public String getUmidToken() {
		return umidToken;
	}

	/**
	 * 设置umid_token
	 * 
	 * @param umidToken
	 */
	public void setUmidToken(String umidToken) {
		this.umidToken = umidToken;
	}

	/**
	 * 服务器时间
	 */
	@Override
	public String getServerTime() {
		return mServerTime;
	}
}
