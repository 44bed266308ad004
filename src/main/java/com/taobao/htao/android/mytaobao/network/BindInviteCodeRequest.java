/*
 * Request data object for binding an invite code; it carries the API name, version and
 * ecode/session flags along with the code and a source that defaults to "lite".
 */
package com.taobao.htao.android.mytaobao.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * @description 绑定邀请码
 */
public class BindInviteCodeRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.tmall.overseas.member.mgm.bindInviteCode";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;
	// 接口入参
	private String inviteCode;
	private String source = "lite";

	public void setSource(String s){
		source = s;
	}

	public void setInviteCode(String s) {
		inviteCode = s;
	}
}
