/*
 * Login screen for the ALIPAY_ACCOUNT type, built on the base fragment's history and login flow.
 * onCreateView inflates this screen's layout when the base returns no view, binds the widgets to
 * inherited fields, then calls afterViews, which starts the history load. The register link is
 * shown only when the current app id is "ALIPAY_MOBILEAPP". Two extra clicks are handled: one
 * switches to the sibling fragment by hiding and showing fragments by tag, and the other opens a
 * fixed page in WebViewActivity.
 */
package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.webview.WebViewActivity;

public class AlipayUserLoginFragment extends AliUserLoginFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView=super.onCreateView(inflater, container, savedInstanceState);
        if(contentView==null){
            contentView=inflater.inflate(R.layout.alipayuser_login_fragment, container, false);
        }
        // The widgets are looked up before afterViews runs, because the base afterViews works with
        // the inherited view fields.
        afterSetContentView(contentView);
        return contentView;
    }
    /**
     * 获取视图原件
     */
    private void afterSetContentView(View contentView) {

        mViewContainers=contentView.findViewById(R.id.viewContainers);
        mLoginFindPwd=(TextView) contentView.findViewById(R.id.loginFindPwd);
        mLoginCheckCodeGetter=(AUCheckCodeGetter) contentView.findViewById(R.id.checkCodeGetter);
        mTitleBar=(AUTitleBar)contentView.findViewById(R.id.titlebar);
        mSwitchUserLogin=(TextView) contentView.findViewById(R.id.switchLogin); // 切换账户
        mAccountCompleteTextView = (AUAutoCompleteTextView) contentView.findViewById(R.id.userAccountInput); // 账号输入框
        mRegistNewTV = (TextView) contentView.findViewById(R.id.registNewUser); // 注册
        mLoginButton =(Button) contentView.findViewById(R.id.loginButton); // 登录
        mPasswordInputBox = (AUInputBox) contentView.findViewById(R.id.userPasswordInput);
        afterViews();
    }

    @Override
    protected void afterViews(){
        super.afterViews();
        boolean isInAlipayApp = "ALIPAY_MOBILEAPP".equals(AppIdDef.currentAppId());
        // show register only in alipay app
        mRegistNewTV.setVisibility(isInAlipayApp? View.VISIBLE:View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the shared ids first, then this class handles its own.
        super.onClick(view);
        int viewId = view.getId();
        if(viewId == R.id.switchLogin){
            Fragment alipayLoginFragment = mFragmentManager.findFragmentByTag("aliuser_alipay_login");
            // Hiding happens only if the fragment is visible and showing only if the other one is
            // hidden, so a repeated click commits nothing new; each change is its own transaction.
            if(alipayLoginFragment != null && alipayLoginFragment.isVisible()) {
                mFragmentManager.beginTransaction().hide(alipayLoginFragment).commit();
            }
            Fragment taobaoLoginFragment = mFragmentManager.findFragmentByTag("aliuser_taobao_login");
            if(taobaoLoginFragment != null && taobaoLoginFragment.isHidden()) {
                mFragmentManager.beginTransaction().show(taobaoLoginFragment).commit();
            }
        } else if (viewId == R.id.title_bar_right_button) {
            String url = "https://h5.m.taobao.com/alone/service.html?pageName=n_signin_alipay";
            Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
            // The page address is passed under the "UrlKey" extra for WebViewActivity to load.
            intent.putExtra("UrlKey", url);
            startActivity(intent);
        }
    }

    @Override
    public LoginType getLoginType() {
        return LoginType.ALIPAY_ACCOUNT;
    }
}
