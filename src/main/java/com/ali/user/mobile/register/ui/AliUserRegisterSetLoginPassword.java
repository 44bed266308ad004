/*
 * Registration screen where the user sets a login password for the account identified by the token
 * in the starting intent. A confirm click starts a chain that alternates threads. The background
 * fetches the RSA public key, and the main thread encrypts the typed password. The background then
 * sends the ciphertext, token and risk data to the register service, and the main thread handles
 * the response. On success the activity may open a nickname web page or the login screen, then
 * closes; on failure it shows the server memo. Back navigation may ask for confirmation and return
 * to the registration start screen.
 */
package com.ali.user.mobile.register.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.login.biz.UTLoginFromEnum;
import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.register.service.UserRegisterService;
import com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl;
import com.ali.user.mobile.rpc.RSAKey;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.safe.Rsa;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.ali.user.mobile.webview.WebViewActivity;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegisterRes;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 设置密码
 */
public class AliUserRegisterSetLoginPassword extends BaseActivity implements View.OnClickListener{

    protected WebView mWebview;
    protected EditText mPaymentPasswordInput;
    protected AUInputBox mPaymentPasswordInputBox;
    /**
     * Password ciphertext, written by afterRsa on the main thread and read by the background task
     * that afterRsa starts.
     */
    private String encryptedKey;
    protected Button mConfirmSettingBtn;
    protected UserRegisterService mService;
    protected AUTitleBar mRegisterTitle;
    /**
     * Registration token from the intent extra "token", passed to every register call.
     */
    protected String mToken;
    /**
     * From the extra "mobileno"; when empty, analytics report the source as email registration,
     * otherwise as mobile registration.
     */
    protected String mobileNo;
    protected LinearLayout mSetPWView;
    /**
     * Set in init from the extra "opendialog"; decides whether leaving asks for confirmation
     * first.
     */
    private boolean mIsDialog = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_pay_password);
        afterSetContentView();
        TBS.Ext.commitEvent("Page_SetPwd", 2001, "");
    }

    private void afterSetContentView(){
    	mRegisterTitle = (AUTitleBar) findViewById(R.id.titleBar);
    	mWebview = (WebView) findViewById(R.id.accountForApps);
    	mSetPWView = (LinearLayout)findViewById(R.id.set_layout);
    	mPaymentPasswordInputBox = (AUInputBox) findViewById(R.id.payPasswordInput);
    	mConfirmSettingBtn = (Button)findViewById(R.id.comfirmSetting);
    	// Both steps dereference the views looked up above, so they must follow those lookups.
    	afterViews();
    	init();
    }

    private void afterViews(){
    	mToken = getIntent().getStringExtra("token");
    	mobileNo = getIntent().getStringExtra("mobileno");
    	// The inner EditText of the input box is the field that the checker watches and that
    	// afterRsa reads.
    	mPaymentPasswordInput = mPaymentPasswordInputBox.getEtContent();
    	mConfirmSettingBtn.setOnClickListener(this);

    	mRegisterTitle.setRightButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url= "https://h5.m.taobao.com/alone/service.html?pageName=n_registration_inputpassword";
		        Intent intent=new Intent(AliUserRegisterSetLoginPassword.this,WebViewActivity.class);
		        intent.putExtra("UrlKey", url);
		        startActivity(intent);
			}
		});
    	initViewChains();
    	showInputMethodPannel(mPaymentPasswordInput);
    }
    
	/**
	 * Registers the confirm button and the password field with the checker, which then receives
	 * each text change of that field.
	 */
	private void initViewChains(){
    	EditTextHasNullChecker hasNullChecker = new EditTextHasNullChecker();
		hasNullChecker.addNeedEnabledButton(mConfirmSettingBtn);
		hasNullChecker.addNeedCheckView(mPaymentPasswordInput);
		mPaymentPasswordInput.addTextChangedListener(hasNullChecker);
    }
    
    @Override
    protected void onResume() {
    	UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "Page_SetPwd");
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    	super.onPause();
    }

	@Override
	public void onClick(View v) {
		TBS.Page.buttonClicked("Button_next");
		TBS.Ext.commitEventBegin("Event_RegCost", null);
        TBS.Ext.commitEvent("Page_SetPwd", 2101, "Page_SetPwd-Button_Next");
		
       // The key lookup in doRsa can raise RpcException, so it runs off the main thread. The cost
       // event begun above is ended in afterDoRegister.
       BackgroundExecutor.execute(new Runnable() {
    	   @Override
    	   public void run() {
    		   doRsa();
    	   }
       });
	}
	
	protected void init() {
		mIsDialog = getIntent().getBooleanExtra("opendialog", false);

		// Only for this app id does the title back button go through exitDialog; other ids set no
		// back listener here.
		if (AppIdDef.currentAppId().equals("TAOBAO")) {
			mRegisterTitle.setBackButtonListener((new View.OnClickListener() {
				public void onClick(View paramView) {
					AliUserRegisterSetLoginPassword.this.exitDialog();
				}
			}));
		}

		getRdsInfo();
		mWebview.loadUrl("http://www.taobao.com/go/rgn/member/logo-android.php");
		mWebview.setBackgroundColor(0);
	}
	
	/**
	 * Registers views with the risk-data collector: no text or password fields, the confirm button
	 * as a plain view, and the password layout as the set-password view. doRegister reads the
	 * collected data back.
	 */
	private void getRdsInfo(){
		RDSWraper.initPage(this, "", "register", "first");		
		List<EditText> editViews = new ArrayList<EditText>();		
		List<View> views = new ArrayList<View>();
		views.add(mConfirmSettingBtn);
		
		List<EditText> pwdViews = new ArrayList<EditText>();
		List<View> setPwdViews = new ArrayList<View>();
		setPwdViews.add(mSetPWView);
		RDSWraper.initObserveViews(editViews, pwdViews, views, setPwdViews);
	}
	
	/**
	 * CLEAR_TOP with SINGLE_TOP reuses a login activity already in the task and clears those above
	 * it. The account is prefilled only when email is non-null.
	 */
	private void goLogin(String email) {
		Intent tIntent = new Intent(this, UserLoginActivity.class);
		LoginParam info = new LoginParam();
        if(email!=null){
            info.loginAccount= email;
            tIntent.putExtra("key_loginParam", info);
            tIntent.putExtra("from_register", true);
        }
		tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	     
		startActivity(tIntent);
	}
	
	//去昵称页面
	private void goNickActivity(String token,String url,boolean isNick){
				
		Intent tNick = new Intent(this, AliUserRegisterWebview.class);
		Bundle tBundle = new Bundle();
		// The nickname page always receives the flag hasNext=true appended to the server URL.
		tBundle.putString("UrlKey", appendQuery(url, "hasNext",  "true"));
		tNick.putExtras(tBundle);
		tNick.putExtra("token", token);
		tNick.putExtra("nick", isNick);
		tNick.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tNick.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	     
		startActivity(tNick);
	}


    /**
     * Picks a separator from the URL's shape. Example: "a" gives "a?hasNext=true", "a?x=1" gives
     * "a?x=1&hasNext=true", and "a?" gives "a?hasNext=true". Key and value are URL-encoded as
     * UTF-8.
     */
    public String appendQuery(String url,String key,String value) {
        StringBuilder sb = new StringBuilder(url);

        char lastChar = getLastChar(url);
        if ('?' != lastChar && '&' != lastChar) {
            if (url.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
        }
        
        try {
            sb.append(URLEncoder.encode(key, "UTF-8"));
            sb.append("=");
            sb.append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException uee) {
        }

        return sb.toString();
    }
    /**
     * Precondition: url must be non-empty, since charAt(-1) throws
     * StringIndexOutOfBoundsException.
     */
    private char getLastChar(String url) {
        return url.charAt(url.length() - 1);
    }

	/**
	 * Background step. When the key is empty, progress is dismissed and IllegalArgumentException
	 * is thrown out of this method.
	 */
	protected void doRsa(){
    	try {
    		showProgress("");
			final String rsaPulibKey = RSAKey.getRsaPubkey();
			if(TextUtils.isEmpty(rsaPulibKey)){
				dismissProgress();
				throw new IllegalArgumentException("get rsa from server failed!!!");
			}
			
			// Encryption reads the EditText, so it is posted to the main thread.
			MainThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					afterRsa(rsaPulibKey);
				}
			});
			
		} catch (RpcException e) {
			// On RPC failure the spinner is dismissed, a generic error is shown, and the exception
			// goes to the shared handler.
			dismissProgress();
			toast(getResources().getString(R.string.system_error), 3000);
			SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
		}
	}
	
	/**
	 * Background step. A null ciphertext ends with a generic error toast. Otherwise register is
	 * called with the token, the ciphertext and two risk payloads, and the response is posted to
	 * the main thread.
	 */
	protected void doRegister(String encryptedKey) {
		try {
			mService = new UserRegisterServiceImpl();
			
			if(encryptedKey!=null){
				final RegisterRes tRegister = mService.register(mToken, encryptedKey, RDSWraper.getRdsData(this), RDSWraper.getSafeData(this));
			
				MainThreadExecutor.execute(new Runnable() {
					@Override
					public void run() {
						afterDoRegister(tRegister);
					}
				});

			}else {
			    dismissProgress();
			    toast(getResources().getString(R.string.system_error), 3000);
			}
		} catch (RpcException e) {
			dismissProgress();
			SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
		}
	}

	/**
	 * Main-thread step: encrypts the current password text with the key, stores it in
	 * encryptedKey, and posts the register call to the background.
	 */
	protected void afterRsa(String rsaPulibKey){
		if(!TextUtils.isEmpty(rsaPulibKey)){
			encryptedKey = Rsa.encrypt(mPaymentPasswordInput.getText().toString(), rsaPulibKey);

			BackgroundExecutor.execute(new Runnable() {
				@Override
				public void run() {
					doRegister(encryptedKey);
				}
			});
		}
	}
	
	/**
	 * Source tag for analytics: emailReg when no mobile number came in the intent, mobileReg
	 * otherwise.
	 */
	private String getUTFrom(){
		if(TextUtils.isEmpty(mobileNo)){
			return UTLoginFromEnum.emailReg.name();
		}else{
			return UTLoginFromEnum.mobileReg.name();
		}
	}
	/**
	 * Main-thread end of the chain. Progress is always dismissed, and a null response does nothing
	 * more.
	 */
	protected void afterDoRegister(final RegisterRes tRegister){
		dismissProgress();
		if(tRegister!=null){
			Properties props = new Properties();
			props.setProperty("phone", mobileNo == null ? "" : mobileNo);
			props.setProperty("email", tRegister.mobileNo == null ? "" : tRegister.mobileNo);
			props.setProperty("from", getUTFrom());
			TBS.Ext.commitEventEnd("Event_RegCost", props);
			
			// Only status 200 counts as success. Any other status is logged with its code and
			// memo, and the memo is toasted while the user stays on this screen.
			if(tRegister.resultStatus==200){
                AppMonitor.Alarm.commitSuccess("Page_RegPassword", "regPassword");
				Properties props1 = new Properties();
				props1.setProperty("phone", tRegister.mobileNo == null ? "" : tRegister.mobileNo);
				props1.setProperty("email", tRegister.mobileNo == null ? "" : tRegister.mobileNo);
				props1.setProperty("from", getUTFrom());
				TBS.Ext.commitEvent("Event_RegSuccess", props1);
				
				// For this app id, a non-empty h5Url opens the nickname page with an empty token;
				// otherwise login opens, prefilled with the returned mobile number. For any app id
				// the activity then finishes.
				if (AppIdDef.currentAppId().equals("TAOBAO")) {
					if (tRegister.h5Url != null && tRegister.h5Url.length() > 0) {
						goNickActivity("", tRegister.h5Url, true);
					} else {
						goLogin(tRegister.mobileNo);
					}
				}
				finish();
			}else{
				Properties props1 = new Properties();
				props1.setProperty("errorCode", String.valueOf(tRegister.resultStatus));
				props1.setProperty("phone", mobileNo == null ? "" : mobileNo);
				props1.setProperty("email", tRegister.mobileNo == null ? "" : tRegister.mobileNo);
				props1.setProperty("from", getUTFrom());
				TBS.Ext.commitEvent("Event_RegFailed", props1);
                AppMonitor.Alarm.commitFail("Page_RegPassword", "regPassword", String.valueOf(tRegister.resultStatus), tRegister.memo == null ? "":tRegister.memo);
				toast(tRegister.memo, 3000);
			}
		}
	}
	
	/**
	 * Back is consumed and routed to exitDialog. Other keys return false after the superclass has
	 * seen them.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		super.onKeyDown(keyCode, event);
		boolean handled = false;
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			handled = true;
			exitDialog();
		}
		return handled;
	}

	/**
	 * With the opendialog flag set, asks for confirmation: "yes" reopens the registration start
	 * screen and finishes, while "no" has no listener and leaves the user here. Without the flag,
	 * finishes at once.
	 */
	private void exitDialog() {
		if (mIsDialog) {
			alert("", getResources()
					.getString(R.string.webview_back_msg),
					getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							goRegister();
							finish();
						}
					}, getResources().getString(R.string.no), null);
		} else {
			finish();
		}
	}

	private void goRegister() {

		Intent tIntent = new Intent();
		// The target is named by a class-name string. CLEAR_TOP with SINGLE_TOP returns to an
		// existing instance in the task.
		tIntent.setClassName(this, "com.ali.user.mobile.register.ui.AliUserRegisterActivity");
		tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(tIntent);
	}
}
