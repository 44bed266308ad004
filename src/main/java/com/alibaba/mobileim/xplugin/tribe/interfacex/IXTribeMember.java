package com.alibaba.mobileim.xplugin.tribe.interfacex;

/**
 * 群成员（群插件里使用的一面）：成员 uid、群昵称和角色
 */
public interface IXTribeMember {

	/** 成员的完整 id（带前缀） */
	String getUid();

	String getUserId();

	String getTribeNick();

	/** 1 群主，2 管理员，其余为普通成员 */
	int getTribeRole();
}
