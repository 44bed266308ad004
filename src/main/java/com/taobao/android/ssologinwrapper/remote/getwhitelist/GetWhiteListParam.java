package com.taobao.android.ssologinwrapper.remote.getwhitelist;

import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

/**
 * 白名单获取请求参数
 * 
 * 
 *
 */
public class GetWhiteListParam implements ISsoRemoteRequestParam {

	// 请求的接口名
	private String API_NAME = "com.taobao.mtop.login.sso.getSsoProperties";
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
	// 版本号
	private String mVersion;
	// appkey
	private String mAppKey;
	
	/**
	 * 构造函数
	 * 
	 * @param ttid
	 * @param imei
	 * @param imsi
	 * @param serverTime
	 * @param deviceId
	 * @param version
	 * @param appKey
	 */
	public GetWhiteListParam(String ttid, String imei, String imsi, String serverTime, String deviceId,
			String version, String appKey) {
		mTtid = ttid;
		mImei = imei;
		mImsi = imsi;
		mServerTime = serverTime;
		mDeviceId = deviceId;
		mVersion = version;
		mAppKey = appKey;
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
	 * 版本号
	 */
	public String getVersion() {
		return mVersion;
	}

	/**
	 * 设置版本号
	 * 
	 * @param version
	 */
	public void setVersion(String version) {
		mVersion = version;
	}
	
	/**
	 * 返回appkey
	 */
	@Override
	public String getAppKey() {
		return mAppKey;
	}

	/**
	 * 返回平台类型
	 */
	public String getPlatform() {
		return "1";
	}

	@Override
	public String getApdid() {
		return null;
	}

	@Override
	public String getUmidToken() {
		return null;
	}

	/**
	 * 服务器时间
	 */
	@Override
	public String getServerTime() {
		return mServerTime;
	}
}
