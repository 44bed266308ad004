/*
 * Holds the settings for a new tribe: type, name, member ids, notice, join check mode, avatar URL
 * and whether new members see recent messages. A tribe manager reads these getters when it creates
 * the tribe.
 */
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import java.util.ArrayList;
import java.util.List;

public class YWTribeCreationParam {
	/**
	 * Defaults to a chatting group, so a caller that never sets a type gets the chatting-group
	 * path at creation. This field is package-private, not private.
	 */
	YWTribeType tribeType = YWTribeType.CHATTING_GROUP;
	private String tribeName;
	/**
	 * Starts as an empty list, so reading members before any setter call yields no entries rather
	 * than null.
	 */
	private List<String> users = new ArrayList<String>();
	private String notice;
	private int checkmode;
	private String headImageUrl;
	private boolean cloudRecentMsgsFlag;

	/** 加群验证方式，YWTribeCheckMode的取值 */
	public int getCheckmode() {
		return checkmode;
	}

	public void setCheckmode(int checkmode) {
		this.checkmode = checkmode;
	}

	/** 群头像地址 */
	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	/** 新成员能否看到入群前的最近消息 */
	public boolean isCloudRecentMsgsFlag() {
		return cloudRecentMsgsFlag;
	}

	public void setCloudRecentMsgsFlag(boolean cloudRecentMsgsFlag) {
		this.cloudRecentMsgsFlag = cloudRecentMsgsFlag;
	}

	/**
	 * 创建多人群时传该参数，如果为null那么只会创建自己一个人的多人群
	 */
	public List<String> getUsers() {
		return users;
	}

	public void setUsers(List<String> users) {
		this.users = users;
	}

	/**
	 * 群名
	 */
	public String getTribeName() {
		return tribeName;
	}

	public void setTribeName(String tribeName) {
		this.tribeName = tribeName;
	}

	/**
	 * 群描述
	 */
	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * 群类型
	 * 
	 * @see YWTribeType
	 */
	public YWTribeType getTribeType() {
		return tribeType;
	}

	public void setTribeType(YWTribeType tribeType) {
		this.tribeType = tribeType;
	}

}
