/*
 * Mutable tribe record on top of ITribe, holding profile fields, the current user's role and
 * nickname, message settings and free-form properties. getContentValues gives the same data in the
 * form Android's database layer takes.
 */
package com.alibaba.mobileim.xplugin.tribe.interfacex;

import android.content.ContentValues;

import com.alibaba.mobileim.gingko.model.tribe.ITribe;

import java.util.Map;

/**
 * 群插件缓存中的一个群：群资料、我在群里的角色/昵称、消息接收设置，以及写库用的ContentValues。
 */
public interface IXTribeItem extends ITribe {

	void setTribeId(long tribeId);

	void setTribeName(String name);

	void setTribeIcon(String icon);

	String getTribeBulletin();

	int getMemberCount();

	void setMemberCount(int count);

	/** 我在群里的角色 */
	int getRole();

	void setRole(int role);

	String getMyTribeNick();

	void setMyTribeNick(String nick);

	/** 群消息接收方式，见YWTribeMsgRecType */
	int getMsgRecType();

	void setMsgRecType(int type);

	/** 是否接收@我的提醒 */
	int getAtFlag();

	void setAtFlag(int atFlag);

	/** 加群验证方式，见YWTribeCheckMode */
	int getCheckMode();

	/**
	 * getCheckMode, getCacheType and this flag have no setters here, so this interface can only
	 * read them.
	 */
	boolean getCloudRecentMsgsFlag();

	Map<String, String> getTribeProperties();

	void setTribeProperties(Map<String, String> properties);

	/** 1表示只有缓存的简要资料，需要再从服务端取 */
	int getCacheType();

	ContentValues getContentValues();
}
