/*
 * Supplies the login screen's title and input hints from the application's string resources, and
 * fixed display flags. Registration, find-password and title are shown, and the back button is
 * hidden.
 */
package com.taobao.htao.android.common.login;

import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.alibaba.taffy.mvc.TAF;
import com.taobao.htao.android.common.R;

public class LoginApprearance extends LoginApprearanceExtensions {

	public String getLoginPageTitle() {
		// Reads through the application object on each call, so no Activity context is needed.
		return TAF.application().getResources()
				.getString(R.string.login_label_title);
	}

	public String getUserNameInputHint() {
		return TAF.application().getResources()
				.getString(R.string.login_label_username);
	}

	public String getPasswordInputHint() {
		return TAF.application().getResources()
				.getString(R.string.login_label_password);
	}

	public boolean needRegister() {
		return true;
	}

	public boolean needFindPwd() {
		return true;
	}

	public boolean needLoginTitle() {
		return true;
	}

	public boolean needLoginBackButton() {
		return false;
	}

}
