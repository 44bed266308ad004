/*
 * Exposes the logged-in user's id and session id to the core user service by delegating directly
 * to Login.
 */
package com.taobao.wopc.protocol;

import com.taobao.login4android.api.Login;
import com.taobao.wopccore.service.IUserService;

public class TBLoginProtocol implements IUserService {

	@Override
	public String getUserId() {
		return Login.getUserId();
	}

	@Override
	public String getSid() {
		return Login.getSid();
	}
}
