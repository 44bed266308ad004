/*
 * Holds one entry of a group member list as three plain strings with no checks, and is
 * Serializable so it can be passed or stored as a whole.
 */
package com.alibaba.mobileim.channel.itf.tribe;

/**
 * 群成员列表协议里的一个成员：用户 id、群昵称、角色（host / manager / normal）
 */
public class TribeMember implements java.io.Serializable {

	private String uid;
	private String nick;
	private String role;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}
}
