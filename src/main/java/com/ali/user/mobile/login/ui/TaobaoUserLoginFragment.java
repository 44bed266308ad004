/*
 * Builds the password login screen inside the host activity. onCreate calls initParams first, so
 * mLoginParam, the register flags and the render start time are set before any view exists.
 * onCreateView reuses the superclass view when one is returned, otherwise inflates its own layout,
 * then binds the shared widget fields and calls afterViews. afterViews sets the visibility of the
 * register, find-password and switch-login views from the app id and data provider, then defers to
 * the superclass, logs the load time and broadcasts that the screen opened. onClick either swaps
 * to the fragment tagged aliuser_alipay_login or opens a web page.
 */
package com.ali.user.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.login.dataprovider.TaobaoAppProvider;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.webview.WebViewActivity;
import com.taobao.statistic.TBS;

/**
 * 密码登录介面
 * 
 */
public class TaobaoUserLoginFragment extends AliUserLoginFragment {
    /**
     * Time in milliseconds that the load duration is measured from; taken from the "startTime"
     * argument or set to now in initParams, then subtracted in afterViews.
     */
    public long mRenderStartTime;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View baseView = super.onCreateView(inflater, container, savedInstanceState);
        
        View v;
        // A non-null superclass view is used as it is, so the lookups below expect it to contain
        // the same ids as taobaouser_login_fragment.
        if(baseView!=null){
            v = baseView;
        }else{
            v = inflater.inflate(R.layout.taobaouser_login_fragment, container, false);
        }
        // 标题
        mTitleBar = (AUTitleBar) v.findViewById(R.id.titlebar);

        // 忘记密码按钮
        mLoginFindPwd = (TextView) v.findViewById(R.id.loginFindPwd);

        // 登录按钮
        mLoginButton = (Button) v.findViewById(R.id.loginButton);

        // 登录帐号输入框
        mAccountCompleteTextView = (AUAutoCompleteTextView) v.findViewById(R.id.userAccountInput);

        // 注册链接
        mRegistNewTV = (TextView) v.findViewById(R.id.registNewUser);
        mViewContainers = v.findViewById(R.id.viewContainers);

        // 切换登陆按钮
        mSwitchUserLogin = (TextView) v.findViewById(R.id.switchLogin);

        // 密码输入框
        mPasswordInputBox = (AUInputBox) v.findViewById(R.id.userPasswordInput);

        //验证码获取
        mLoginCheckCodeGetter = (AUCheckCodeGetter) v.findViewById(R.id.checkCodeGetter);
        
        // Runs only after every field above is bound, since afterViews reads mRegistNewTV,
        // mLoginFindPwd and mSwitchUserLogin.
        afterViews();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, before onCreateView, so afterViews already sees the final
        // mRenderStartTime.
        initParams();
        TBS.Ext.commitEvent("Page_Login", 2001, "");
    }

    /**
	 * 处理参数绑定
	 */
	private void initParams(){
		Bundle arguments = getArguments();
		if(arguments !=null){
			mLoginParam = (LoginParam) arguments.get("key_loginParam");
			mLoginBusiness.isFromRegist = arguments.getBoolean("from_register",false);
            mLoginBusiness.utFromRegist = arguments.getBoolean("ut_from_register",false);
			// A missing loginParam argument leaves registAccount as an empty string rather than
			// null.
			mLoginBusiness.registAccount = mLoginParam==null?"":mLoginParam.loginAccount;
			mRenderStartTime = arguments.getLong("startTime");
		}
		// getLong returns 0 when "startTime" is absent, and with no arguments the field keeps 0;
		// both cases fall back to now. Example: the activity passes 1000, afterViews runs at 1350,
		// and 350 is logged.
		if(mRenderStartTime <= 0){
			mRenderStartTime = System.currentTimeMillis();
		}
	}
    /**
     * 在View被重新建立以后，进行View的基本属性配置，渲染，监听器，等等
     */
    @Override
    protected void afterViews() {
        // The register link is shown only when the current app id equals "TAOBAO"; any other id
        // hides it with GONE.
        boolean enableShowRegisterTv = false;
        if("TAOBAO".equals(AppIdDef.currentAppId())){
            enableShowRegisterTv = true;
        }
        mRegistNewTV.setVisibility(enableShowRegisterTv?View.VISIBLE: View.GONE);
        
        // The find-password link is hidden only when the provider is a TaobaoAppProvider that
        // reports isFindPWDDegrade; otherwise its layout visibility stays.
        if(DataProviderFactory.getDataProvider() instanceof TaobaoAppProvider && ((TaobaoAppProvider)DataProviderFactory.getDataProvider()).isFindPWDDegrade()){
        	mLoginFindPwd.setVisibility(View.GONE);
        }
        // The switch link is only ever made visible here and never hidden, so its default comes
        // from the layout.
        if(DataProviderFactory.getDataProvider() instanceof TaobaoAppProvider){
        	if(((TaobaoAppProvider)DataProviderFactory.getDataProvider()).needAlipayLogin()){
        		mSwitchUserLogin.setVisibility(View.VISIBLE);
        	}
        }
        
        super.afterViews();
        
        // Committed after the superclass setup returns, so the logged duration includes that
        // setup.
        TBS.Ext.commitEvent("Page_Login", 65178, "load", System.currentTimeMillis() - mRenderStartTime, "", new String[]{""});

    	// 广播出去，登录界面弹出来了
		LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext())
		.sendBroadcast(new Intent("com.ali.user.sdk.login.OPEN"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(id == R.id.switchLogin){
        	TBS.Ext.commitEvent("Page_Login", 2101, "Page_Login-Button-AlipayLogin");
        	        	
			Fragment loginFragment = mFragmentManager
					.findFragmentByTag("aliuser_alipay_login");
			
			// If the alternate fragment exists and is hidden, it is shown; in every other case,
			// including one already visible, a new AlipayUserLoginFragment is added under the same
			// tag.
			if (loginFragment != null && loginFragment.isHidden()) {
				mFragmentManager.beginTransaction().show(loginFragment).commit();
			}else{
				loginFragment = new AlipayUserLoginFragment();
				mFragmentManager.beginTransaction().add(R.id.loginContainer, loginFragment, "aliuser_alipay_login").commitAllowingStateLoss();
			}
			// The fragment under aliuser_taobao_login, the tag the activity gives this screen, is
			// then hidden if visible, leaving the alternate one on top.
			Fragment taobaoLoginTrans = mFragmentManager
					.findFragmentByTag("aliuser_taobao_login");
			if (taobaoLoginTrans != null && taobaoLoginTrans.isVisible()) {
				mFragmentManager.beginTransaction().hide(taobaoLoginTrans).commit();
			}
			
		}else if(id==R.id.title_bar_right_button)
        {
            // The right title-bar button opens a fixed service page in WebViewActivity, passed
            // through the "UrlKey" extra.
            String url =   "https://h5.m.taobao.com/alone/service.html?pageName=n_signin_taobao";
            Intent intent=new Intent(mAttachedActivity, WebViewActivity.class);
            intent.putExtra("UrlKey",url);
            startActivity(intent);
        }
    }


    @Override
    public LoginType getLoginType() {
        return LoginType.TAOBAO_ACCOUNT;
    }
}
