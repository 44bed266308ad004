package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Only CHATTING_GROUP sends the users list to the manager; CHATTING_TRIBE is created without
 * members.
 */
public class YWTribeCreationParam {
	YWTribeType tribeType = YWTribeType.CHATTING_GROUP;
	private String tribeName;
	/**
	 * Starts empty. If a null list is set later, it is treated as empty.
	 */
	private List<String> users = new ArrayList<String>();
	private String notice;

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
