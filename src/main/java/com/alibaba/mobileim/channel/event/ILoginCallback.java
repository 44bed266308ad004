/*
 * Declares what a listener hears over a login session, from progress and success through re-login,
 * logout and failure by error code. It also carries server-pushed notices about versions,
 * addresses, other platforms and service status.
 */
package com.alibaba.mobileim.channel.event;

/**
 * 登录状态的通知
 */
public interface ILoginCallback {

	void onLoginSuccess(String uid, String dnick);

	void onLogining();

	void onReLoginSuccess();

	void onLogout();

	/** 被踢下线：踢下线的类型、对方账号和说明 */
	void onForceDisconnect(byte type, String account, String remark);

	/** 有新版本：版本号和下载地址 */
	void onVersionNotify(String version, String url);

	void onServerAddressNotify(String address);

	void onFail(int errCode);

	void onOtherPlatformLoginStateChange(int otherPlatformId, int onlineState, int reason);

	/** 客服接待状态变化 */
	void onEServiceStatusUpdate(byte serviceStatus);
}
