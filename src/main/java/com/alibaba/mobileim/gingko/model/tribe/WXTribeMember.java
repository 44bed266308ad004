/*
 * Presents a TribeMember as a YWTribeMember and IXTribeMember. The nickname serves as both the
 * tribe nick and the show name. The short user id and the app key are derived from the stored uid,
 * and the role string maps to the ROLE_ constants. tribeId is kept alongside the member.
 */
package com.alibaba.mobileim.gingko.model.tribe;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.itf.tribe.TribeMember;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.utility.AccountInfoTools;
import com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeMember;

public class WXTribeMember extends TribeMember implements YWTribeMember, IXTribeMember {

	private long tribeId;

	public WXTribeMember() {
		super();
	}

	public WXTribeMember(String mid) {
		super();
		setUid(mid);
	}

	public void setTribeId(long tribeId) {
		this.tribeId = tribeId;
	}

	public long getTribeId() {
		return tribeId;
	}

	public void setTribeNick(String tribeNick) {
		this.setNick(tribeNick);
	}

	public String getTribeNick() {
		return getNick();
	}

	@Override
	public String getUserId() {
		return AccountUtils.getShortUserID(getUid());
	}

	@Override
	public String getAvatarPath() {
		return "";
	}

	@Override
	public String getShowName() {
		return getTribeNick();
	}

	/**
	 * Returns the first 8 characters only when the id is longer than 8; e.g. a 10-character uid
	 * yields its first 8, while an id of exactly 8 characters, or null, yields "".
	 */
	private String getPrefix(String id) {
		if(!TextUtils.isEmpty(id) && id.length()>8){
			return id.substring(0, 8);	
		}
		return "";	
	}
	
	@Override
	public String getAppKey() {
		// The prefix is the lookup key for AccountInfoTools.getAppKey and is also the fallback,
		// possibly "".
		String appKey = getPrefix(getUid());
		String realAppkey = AccountInfoTools.getAppKey(appKey);
		// 如果没有appKey的映射,直接返回前缀
		appKey = TextUtils.isEmpty(realAppkey) ? appKey : realAppkey;
		return appKey;
	}

	@Override
	public int getTribeRole() {
		// "host" and "manager" map to their roles; "normal", null and any other string give
		// ROLE_NORMAL.
		if ("host".equals(getRole()))
			return YWTribeMember.ROLE_HOST;
		else if ("normal".equals(getRole()))
			return YWTribeMember.ROLE_NORMAL;
		else if ("manager".equals(getRole()))
			return YWTribeMember.ROLE_MANAGER;
		else
			return YWTribeMember.ROLE_NORMAL;
	}

}
