/*
 * Hosts the registration web pages and intercepts URLs that are bridge calls or that carry the
 * registerActive marker. The query of such a URL is read into a Bundle, and its action leads to
 * login, email activation, a dialog, the registration screen or the set-password screen. Email
 * activation runs its RPC on a background thread and hands the result to the main thread, where
 * the status code picks the analytics events and the next screen. The back key, and on the TAOBAO
 * app id the title-bar back button, ask before going back to registration, unless the nick extra
 * is set.
 */
package com.ali.user.mobile.webview;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.app.init.Debuggable;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.log.AliUserLog;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.register.service.UserRegisterService;
import com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl;
import com.ali.user.mobile.register.ui.AliUserRegisterSetLoginPassword;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.BundleUtil;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.aliusergw.biz.shared.processer.register.vo.EmailActivateRes;
import com.taobao.statistic.TBS;

import java.util.Properties;

/**
*@category 注册回调处理
*/
public class AliUserRegisterWebview extends WebViewActivity{
	

	/**
	 * Assigned anew on each email activation in doEmailRegister.
	 */
	protected UserRegisterService mService;
	
	/**
	 * Matched as a substring of the URL, so a URL containing this text is intercepted even when it
	 * is not a bridge call.
	 */
	private String active_url = "_ap_action=registerActive";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already true while the parent activity sets
		// itself up.
		isLoginObserver = true;
		super.onCreate(savedInstanceState);
		// Defaults to false when the extra is missing; when true it hides the back button and
		// turns off the back-key confirmation.
		mNick = getIntent().getBooleanExtra("nick", false);
	}

	@Override
	protected void initBackButton() {
		// For any other app id, this method makes no change to the back button.
		if (AppIdDef.currentAppId().equals("TAOBAO")){
		if (!mNick) {
			mAPTitleBar.setBackButtonListener(new View.OnClickListener() {
				public void onClick(View v) {
					invokeBackFunction();
				}
			});
		}else {
			mAPTitleBar.setBackButtonVisiable(false);
		}
		}
	}
	
	@SuppressLint("NewApi") 
	@Override
	protected boolean overrideUrlLoading(WebView view, final String url) {
		if (urlHelper.checkWebviewBridge(url) || url.contains(active_url)) {
			allowReadTitle = true;
			Uri uri = Uri.parse(url);
			Bundle bundle = BundleUtil.serialBundle(uri.getQuery());
			if (bundle == null) {
				bundle = new Bundle();
			}
			String action = bundle.getString("action");
			final String loginId = bundle.getString("loginId");
			String title = bundle.getString("title");
			// A non-empty _ap_action overrides action, so
			// "?action=login&_ap_action=registerActive" starts email activation.
			String ap_ation = bundle.getString("_ap_action");
			final String msg = bundle.getString("msg");
			if(!TextUtils.isEmpty(ap_ation)){
				action = ap_ation;
			}
			String setNick = bundle.getString("setNick");
			final String token = bundle.getString("token");
			String from = bundle.getString("from");
			final String mobileNo = bundle.getString("mobileNo");
			
			if (Debuggable.isDebug()) {
				// tokens are masked so they never reach the log
				AliUserLog.d("login.AliUserRegisterWebview", "registe webview, from=" + from + ", loginId=" + loginId + ", token=" + (token == null ? "" : "***") + ", mToken=" + (mToken == null ? "" : "***"));
				
			}
			// Checks run in order: action, then setNick, then title. Any non-empty action consumes
			// the URL, even a value that matches no branch.
			if (!TextUtils.isEmpty(action)){
				if ("login".equals(action)){
					goLogin(loginId, null, false);
										
				} else if ("registerActive".equals(action)) {
					// Activation performs a network RPC, so it runs off the main thread and is
					// given the full URL.
					BackgroundExecutor.execute(new Runnable() {
						
						public void run() {
							doEmailRegister(url);
							
						}
					});
					
				} else if ("openDialog".equals(action)){
					openDialog(msg);
					
				} else if ("register".equals(action)){
					goRegister();
					
				} else if ("continueRegister".equals(action)){
					goSetPasswordActivity(mobileNo);
				}
				return true;
			} else if (!TextUtils.isEmpty(setNick) && "true".equals(setNick)){
				goLogin(loginId, token, true);
				return true;
			} else if (!TextUtils.isEmpty(title)){
				// Turns off the title reading that was enabled above, so the title from the query
				// is shown, then loads the same URL in this view.
				allowReadTitle = false;
				mAPTitleBar.setTitleText(title);
				view.loadUrl(url);
				return true;
			}

		}
		return super.overrideUrlLoading(view, url);
	}

	
	/**
	 * A non-null token marks the login as coming from registration. With isClear,
	 * CLEAR_TOP|SINGLE_TOP reuse an existing login screen and this page is finished before the
	 * login screen starts.
	 */
	private void goLogin(String account, String token, boolean isClear) {
		Intent tIntent = new Intent(this, UserLoginActivity.class);
		LoginParam info = new LoginParam();
		if (account != null) {
			info.loginAccount = account;
		}
		
		if(token != null){
			info.token = token;
			tIntent.putExtra("from_register", true);
		}else{
			tIntent.putExtra("from_register", false);
		}
		
		tIntent.putExtra("ut_from_register", true);
		tIntent.putExtra("key_loginParam", info);
		if (isClear) {
			tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			finish();
		}
		startActivity(tIntent);
	}
	
	private void goRegister() {
		Intent tIntent = new Intent();
		// Started by class name, with this page finished before the registration screen is
		// launched.
		tIntent.setClassName(this, "com.ali.user.mobile.register.ui.AliUserRegisterActivity");
		tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		finish();
		startActivity(tIntent);
	}
	
	/**
	 * Runs on a background thread. On RpcException the progress is dismissed and a toast is shown;
	 * any other exception propagates. A successful response is posted to the main thread.
	 */
	protected void doEmailRegister(String url) {
		try {
			this.showProgress("");
			mService = new UserRegisterServiceImpl();
			final EmailActivateRes tEmail = mService.verifyEmailAndVerification(this.mToken, url);
			MainThreadExecutor.execute(new Runnable() {
				public void run() {
					afterEmailRegister(tEmail);
				}
			});
			
		} catch (RpcException e) {
			this.dismissProgress();
			SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
		}
	}
	
	/**
	 * Status 200 goes to the set-password screen with the returned token; 3010 offers to register
	 * again and 3011 offers login with the email. Any other status only shows memo, and a null
	 * response just dismisses the progress.
	 */
	protected void afterEmailRegister(final EmailActivateRes email) {
		this.dismissProgress();
		if (email != null) {
			int tStatus = email.resultStatus;
			if (tStatus == 200) {//注册成功
				AppMonitor.Alarm.commitSuccess("Page_EmailReg", "EmailReg");
				Properties props = new Properties();
				props.setProperty("email", email.email == null ? "" : email.email);
				TBS.Ext.commitEvent("Event_RegEmailAuthSuccess", props);
				
				Intent tPassword = new Intent(this, AliUserRegisterSetLoginPassword.class);
				tPassword.putExtra("token", email.token);
				tPassword.putExtra("opendialog", true);
				startActivity(tPassword);
				finish();
			} else {
				Properties props = new Properties();
				props.setProperty("email", email.email == null ? "" : email.email);
				props.setProperty("errorCode", String.valueOf(email.resultStatus));
				props.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
				TBS.Ext.commitEvent("Event_EmailRegFail",props);
				AppMonitor.Alarm.commitFail("Page_EmailReg", "EmailReg", String.valueOf(email.resultStatus), email.memo);
				if (tStatus == 3010) {
					alert("", email.memo, getResources().getString(R.string.reregister), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							goRegister();
						}
					},	//去注册
					null, null);
				} else if (tStatus == 3011) {
					alert("", email.memo, getResources().getString(R.string.dologin), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							goLogin(email.email, null, false);
						}
					},
					null, null);//去登陆
				} else {
					alert("", email.memo, getResources().getString(R.string.comfirm), null, null, null);//确定
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Super runs first for every key, but its result is ignored: only the back key without
		// mNick is consumed, and every other key returns false.
		super.onKeyDown(keyCode, event);
		boolean isConsume = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && !mNick) {
			invokeBackFunction();
			isConsume = true;
		}
		return isConsume;
	}
	
    protected void openDialog(String msg) {
    	alert("", msg, getResources().getString(R.string.iknow), null, "", null);
	}
	
	
    private void invokeBackFunction(){
    	alert("", getResources().getString(R.string.webview_back_msg), getResources().getString(R.string.yes), 
    			new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// goRegister already finishes this page, so the following finish() repeats
						// it.
						goRegister();
						finish();
					}
				}, getResources().getString(R.string.no), null);
    }
    
    
    /**
     * Continues registration using the page's mToken and the mobile number, with opendialog false,
     * unlike the email path.
     */
    private void goSetPasswordActivity(String mobileNo) {
		Intent tPassword = new Intent(this, AliUserRegisterSetLoginPassword.class);
		tPassword.putExtra("token", mToken);
		tPassword.putExtra("opendialog", false);
		tPassword.putExtra("mobileno", mobileNo);
		finish();
		startActivity(tPassword);
	}
}
