/*
 * Read-only view of a tribe: its id, type, owner, name, icon, notice, member count, join check
 * mode and message receive setting.
 */
package com.alibaba.mobileim.gingko.model.tribe;

public interface YWTribe {
	public YWTribeType getTribeType();
	public long getTribeId();
	public String getMasterId();
	public String getTribeNotice();
	public String getTribeName();
	public String getTribeIcon();

	/**
	 * 群消息接收设置，0表示屏蔽
	 */
	public int getMsgRecType();

	/** 群成员数 */
	public int getMemberCount();

	/** 加群验证方式 */
	public YWTribeCheckMode getTribeCheckMode();
}
