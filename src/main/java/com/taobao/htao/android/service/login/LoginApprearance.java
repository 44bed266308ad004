/*
 * Supplies the login SDK's page look: the title and both input hints are read from the app's
 * string resources through TAF.application(), and all four feature flags (register, find password,
 * title, back button) are turned on.
 */
package com.taobao.htao.android.service.login;

import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.alibaba.taffy.mvc.TAF;
import com.taobao.htao.android.R;

public class LoginApprearance extends LoginApprearanceExtensions{

	@Override
	public String getLoginPageTitle() {
		// Looked up on each call, so the text follows the resources' current configuration.
		return TAF.application().getResources().getString(R.string.login_label_title);
	}
	
	@Override
	public String getUserNameInputHint() {
		return TAF.application().getResources().getString(R.string.login_label_username);
	}
	
	@Override
	public String getPasswordInputHint() {
		return TAF.application().getResources().getString(R.string.login_label_password);
	}

	@Override
	public boolean needRegister() {
		return true;
	}

	@Override
	public boolean needFindPwd() {
		return true;
	}

	@Override
	public boolean needLoginTitle() {
		return true;
	}

	@Override
	public boolean needLoginBackButton() {
		return true;
	}
}
