/*
 * Mutable holder for one user's cloud profile with public fields. The two-argument constructor
 * sets only id and appkey and leaves the rest null.
 */
package com.alibaba.mobileim.channel.cloud.contact;

/**
 * 一个用户的云端资料：id、appkey、昵称、头像、手机、邮箱和自定义扩展字段
 */
public class YWProfileInfo {

	public String userId;
	public String appkey;
	public String nick;
	public String icon;
	public String mobile;
	public String email;
	public String extra;

	public YWProfileInfo() {
	}

	public YWProfileInfo(String userId, String appkey) {
		this.userId = userId;
		this.appkey = appkey;
	}
}
