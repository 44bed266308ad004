/*
 * Role enum whose codes come from the role constants in YWTribeMember, so the mapping follows
 * whatever values those constants hold.
 */
package com.alibaba.mobileim.gingko.model.tribe;

/**
 * 自己在群里的角色；取值同 YWTribeMember 的 ROLE_*
 */
public enum YWTribeRole {
	TRIBE_HOST(YWTribeMember.ROLE_HOST, "群主"),
	TRIBE_MANAGER(YWTribeMember.ROLE_MANAGER, "管理员"),
	TRIBE_MEMBER(YWTribeMember.ROLE_NORMAL, "群成员");

	public final int type;
	public final String description;

	YWTribeRole(int type, String description) {
		this.type = type;
		this.description = description;
	}

	/** 未知取值按普通成员 */
	public static YWTribeRole getEnumDescription(int role) {
		// A role code that matches none of the three constants gives TRIBE_MEMBER, never null.
		for (YWTribeRole tribeRole : values()) {
			if (tribeRole.type == role) {
				return tribeRole;
			}
		}
		return TRIBE_MEMBER;
	}
}
