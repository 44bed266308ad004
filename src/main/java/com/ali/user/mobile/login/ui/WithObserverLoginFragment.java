/*
 * Abstract login fragment that registers its controls with SecurityGuardManagerWraper under page
 * name "P_login". In initPageViews it registers the account input, login button, register link,
 * find-password link, password input and view container, each with its own control id.
 */
package com.ali.user.mobile.login.ui;

import android.app.Activity;

import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;

public abstract class WithObserverLoginFragment extends CommonLoginFragment {

    public static final String PAGE_NAME = "P_login";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void afterViews() {

        super.afterViews();

    }

    @Override
    protected void initPageViews() {

        // The page is initialized before any of its controls are registered under the same page
        // name.
        SecurityGuardManagerWraper.initPage(PAGE_NAME);
        SecurityGuardManagerWraper.onKeyDown(mAccountInputView, PAGE_NAME, "l_user");
        SecurityGuardManagerWraper.onFocusChange(mAccountInputView, PAGE_NAME, "l_user");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_user");

        SecurityGuardManagerWraper.onFocusChange(mLoginButton, PAGE_NAME, "l_login");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_login");

        SecurityGuardManagerWraper.onFocusChange(mRegistNewTV, PAGE_NAME, "l_reg");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_reg");

        SecurityGuardManagerWraper.onFocusChange(mLoginFindPwd, PAGE_NAME, "l_findpwd");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_findpwd");

        // The password field goes through onKeyPwdDown rather than the onKeyDown call used for the
        // account field.
        SecurityGuardManagerWraper.onKeyPwdDown(mPasswordInput, PAGE_NAME, "l_pwd");

        SecurityGuardManagerWraper.onTouchScreen(mViewContainers, PAGE_NAME, "l_container");
    }

}
