/*
 * Declares the callbacks through which contact events reach a listener: operations on single
 * friends, changes to friend groups, and lists of recommended friends.
 */
package com.alibaba.mobileim.channel.event;

import com.alibaba.mobileim.channel.itf.mimsc.FriendRecommendItem;
import com.alibaba.mobileim.channel.itf.mimsc.UserChggroup;

import java.util.List;

/**
 * 好友和分组变化的通知
 */
public interface IContactCallback {

	/** 加好友、删除好友等操作：操作类型、对方 id、昵称、附言，是否已是好友 */
	void onContactOperate(byte type, String id, String nick, String reason, boolean isFriend);

	/** 分组变化：变化类型、移动的好友、分组 id */
	void onGroupInfoChanged(int type, List<UserChggroup> groupOperated, long groupId);

	void onRecommendFriend(List<FriendRecommendItem> items, boolean isRecommendation);
}
