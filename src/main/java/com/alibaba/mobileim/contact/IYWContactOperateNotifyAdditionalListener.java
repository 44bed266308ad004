package com.alibaba.mobileim.contact;

/**
 * 好友操作的其它通知
 */
public interface IYWContactOperateNotifyAdditionalListener {
	/** 服务端替用户加了好友 */
	void onNotifyServerAdd(IYWContact contact);

	/** 推荐加为好友 */
	void onNotifySuggestAdd(IYWContact contact);

	/** 好友列表需要重新同步 */
	void onNotifyContactsNeedSync();

	/** 我同意对方请求成功 */
	void onNotifyAcceptOK(IYWContact contact);

	/** 我拒绝对方请求成功 */
	void onNotifyAcceptDeny(IYWContact contact);
}
