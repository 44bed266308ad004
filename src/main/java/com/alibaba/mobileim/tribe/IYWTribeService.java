package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;

/**
 * 群服务：群列表、群资料、成员和群操作（见YWTribeManager）。
 */
public interface IYWTribeService extends YWTribeManager {

	/**
	 * 同意群邀请
	 * @param tribeId 群id
	 * @param member 发出邀请的群成员
	 */
	void accept(long tribeId, IYWContact member, IWxCallback callback);
}
