package com.alibaba.mobileim.contact;

/**
 * 好友操作的通知：加好友请求、同意/拒绝、服务端加好友、删除等。
 */
public interface IYWContactOperateNotifyListener {
	/** 对方请求加我为好友，reason为验证信息 */
	void onVerifyAddRequest(IYWContact contact, String reason);

	/** 对方同意了我的好友请求 */
	void onAcceptVerifyRequest(IYWContact contact);

	/** 对方拒绝了我的好友请求 */
	void onDenyVerifyRequest(IYWContact contact);

	/** 对方加我为好友成功 */
	void onNotifyAddOK(IYWContact contact);

	/** 其他端加好友成功后的同步通知 */
	void onSyncAddOKNotify(IYWContact contact);

	/** 好友已被删除 */
	void onDeleteOKNotify(IYWContact contact);
}
