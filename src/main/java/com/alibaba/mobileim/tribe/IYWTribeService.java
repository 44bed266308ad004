package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import java.util.List;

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

	/** 按群的验证方式申请加群，checkInfo为验证信息或密码 */
	void joinTribe(IWxCallback cb, long tid, YWTribeCheckMode checkMode, String checkInfo);

	/** 邀请成员加入群或讨论组 */
	void inviteMembers(IWxCallback cb, long tid, List<String> users, YWTribeType tribeType);

	/** 接收并提醒群消息 */
	void unblockTribe(YWTribe tribe, IWxCallback cb);

	/** 接收群消息但不提醒 */
	void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback cb);

	/** 不接收群消息 */
	void blockTribe(YWTribe tribe, IWxCallback cb);

	/** 修改自己(appKey下的userId)的群昵称 */
	void modifyTribeUserNick(long tid, String appKey, String userId, String nick, IWxCallback cb);

	/** 自己在群里的信息(角色、群昵称、消息和@消息的接收设置)，成功时结果为群(IXTribeItem) */
	void getMySelfInfoInTribe(long tid, IWxCallback cb);

	/** 新成员能否看到群的最近消息(群主和管理员设置) */
	void modifyTribeCloudRecentMsgsFlag(IWxCallback cb, long tid, boolean enable);

	/** 不接收群的@消息 */
	void blockAtMessage(YWTribe tribe, IWxCallback cb);

	/** 接收群的@消息 */
	void unblockAtMessage(YWTribe tribe, IWxCallback cb);
}
