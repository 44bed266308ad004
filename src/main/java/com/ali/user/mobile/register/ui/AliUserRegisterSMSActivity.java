/*
 * Registration step that sends an SMS code to a mobile number and verifies it, built on the send
 * and input flow of SMSBizActivity. sendSmsInBackground reads the token from the launching intent
 * and calls the SMS service. It then passes the result to afterSendSms, which records timing and
 * failure analytics on the main thread and reports success or failure to the callback. Tapping
 * next runs verifySms on a background executor. Its result returns to the main thread in
 * afterVerifySms, which opens the set-password page, opens a web registration page or shows the
 * server message. verifySms uses mToken, which is assigned only in sendSmsInBackground, so a send
 * has to happen before verification.
 */
package com.ali.user.mobile.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.appid.AppIdDef;
import com.ali.user.mobile.login.data.RDSWraper;
import com.ali.user.mobile.register.service.UserRegisterService;
import com.ali.user.mobile.register.service.impl.UserRegisterServiceImpl;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.sms.ui.SMSBizActivity;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.ali.user.mobile.webview.WebViewActivity;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

import java.util.Properties;

/***
 * 注册的时候发送短信验证码界面
 * 
 *
 */
public class AliUserRegisterSMSActivity extends SMSBizActivity {
    /**
     * A new instance is created on every verifySms call.
     */
    protected UserRegisterService mService;

    //注册流程中由上一页传入的token
    private String mToken;

    protected AUTitleBar mRegisterTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already true while the parent class is being
        // created.
        isLoginObserver = true;
        super.onCreate(savedInstanceState);
        mRegisterTitle = (AUTitleBar) findViewById(R.id.smssend_title);
        // The right button of the title bar opens a fixed help page in WebViewActivity, passed
        // under the UrlKey extra.
        mRegisterTitle.setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String url = "https://h5.m.taobao.com/alone/service.html?pageName=n_registration_phonecheckcode";
                Intent intent = new Intent(AliUserRegisterSMSActivity.this, WebViewActivity.class);
                intent.putExtra("UrlKey", url);
                AliUserRegisterSMSActivity.this.startActivity(intent);
            }
        });
        
        // Depends on mRegisterTitle, so it has to run after the findViewById above.
        initBackTitle();
    }
    
    @Override
    protected void onResume() {
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this, "Page_InputPhoneMsg");
        super.onResume();
    }
    
    @Override
    protected void onPause() {
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
        super.onPause();
    }

    private void initBackTitle(){
        // The back button gets a handler that finishes this screen only for this one app id; for
        // other ids no back listener is set here.
        if (AppIdDef.currentAppId().equals("TAOBAO")){
            mRegisterTitle.setBackButtonListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void sendSmsInBackground(final String mobile, final String type,
    		final SendResultCallback resultCallback) {
        try {
        	// Starts a timing event that afterSendSms closes on both the success and the failure
        	// path.
        	TBS.Ext.commitEventBegin("Event_PhoneMsgGetCost", null);
            // The token is re-read from the launching intent on every send and kept in mToken for
            // verifySms.
            mToken = this.getIntent().getStringExtra("token");

            SmsGwRes smsGwRes = mClientSMSService.sendSms(mToken, mobile, "register");

            afterSendSms(smsGwRes,resultCallback);
        } catch (RpcException e) {
            dismissProgress();
            afterSendSms(null, resultCallback);
            SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
        }
    }

    @Override
    protected void afterSendSms(final SmsGwRes smsGwRes, final SendResultCallback resultCallback) {
        MainThreadExecutor.execute(new Runnable(){

            @Override
            public void run() {
                dismissProgress();
                Properties props = new Properties();
                String appId;
                // When the data provider returns a null app id, a fixed default name is reported
                // instead.
                if(DataProviderFactory.getDataProvider().getAppId() == null){
                	appId = "TAOBAO";
                }else{
                	appId = DataProviderFactory.getDataProvider().getAppId();
                }
                props.setProperty("appName", appId);
                TBS.Ext.commitEventEnd("Event_PhoneMsgGetCost", props);

                // A null result (RPC failure) and a result with success false both end in onFail.
                // The message is shown only for a non-null result, and errorCode is logged as
                // empty when the result is null.
                if (smsGwRes != null && smsGwRes.success) {
                    resultCallback.onSuccess();
                } else {
                    if (smsGwRes != null){
                    	toast(smsGwRes.msg, 3000);
                    }
                    //发短信失败埋点
                    Properties props2 = new Properties();
                    props2.setProperty("phone", mobileNo == null ? "" : mobileNo);
                    props2.setProperty("errorCode", smsGwRes == null ? "" : smsGwRes.code);
                    props2.setProperty("appName", appId);
                    TBS.Ext.commitEvent("Event_PhoneMsgGetFail", props2);
                    resultCallback.onFail();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the next-step button is handled. The progress shown here is dismissed by
        // afterVerifySms, or by verifySms on RPC failure.
        if (id == R.id.nextStep) {
            /* 弹出Loading */
            showProgress("");
            TBS.Page.buttonClicked("Button_next");
            TBS.Ext.commitEventBegin("Event_PhoneMsgAuthSCost", null);
            BackgroundExecutor.execute(new Runnable(){

                @Override
                public void run() {
                    verifySms(mCheckCodeInputBox.getText().toString());
                }

            });

        }
    }

    protected void verifySms(final String smsCode) {
        try {
            mService = new UserRegisterServiceImpl();
            // Sends the token from the SMS step, the typed code and two RDS data values. The
            // result is then handled on the main thread.
            final RegStatusRes regStatusRes = mService.verifySMSandMobileStatus(mToken, smsCode,RDSWraper.getRdsData(this),RDSWraper.getSafeData(this));
            MainThreadExecutor.execute(new Runnable(){

                @Override
                public void run() {
                    afterVerifySms(regStatusRes);

                }
            });
        } catch (RpcException e) {
            // On failure no end event is committed for the timing started in onClick, and no
            // navigation happens.
            dismissProgress();
            SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
        }
    }

    protected void afterVerifySms(RegStatusRes regStatusRes) {
        dismissProgress();
        // A null result only dismisses the progress; no event or navigation follows.
        if (null != regStatusRes) {
        	Properties props = new Properties();
        	String appId = DataProviderFactory.getDataProvider().getAppId();
        	props.setProperty("appName", appId == null ? "TAOBAO" : appId);
            TBS.Ext.commitEventEnd("Event_PhoneMsgAuthSCost", props);
        	
        	//regStatusRes.token作为下一步设置密码的接口的模板调用服务
        	//3006说明手机号可以注册
			if (regStatusRes.resultStatus == 3006) {
				AppMonitor.Alarm.commitSuccess("Page_RegSmsVerify",
						"regSmsVerify");
				
				Properties props2 = new Properties();
				props2.setProperty("phone", mobileNo == null ? ""
						: mobileNo);
				TBS.Ext.commitEvent("Event_RegPhoneAuthSuccess", props2);
				// 进入到第二个页设置密码
				goSetPasswordActivity(regStatusRes.token);	
			} else {
				// Any status other than 3006 is logged as a failure with its status code. The
				// branch on actionType then decides what the user sees.
				Properties props2 = new Properties();
				props2.setProperty("phone", mobileNo == null ? "" : mobileNo);
				props2.setProperty("errorCode", String.valueOf(regStatusRes.resultStatus));
	            props2.setProperty("appName", appId == null ? "TAOBAO" : appId);
	            TBS.Ext.commitEvent("Event_PhoneMsgAuthFail", props2);

				AppMonitor.Alarm.commitFail("Page_RegSmsVerify",
						"regSmsVerify", String.valueOf(regStatusRes.resultStatus),
						regStatusRes.memo == null ? "" : regStatusRes.memo);
				// 返回H5，进入邮箱注册页面
				if ("H5".equals(regStatusRes.actionType)) {
					// The web registration page receives the server's token and URL; every other
					// failure only shows the server memo.
					TBS.Ext.commitEvent("Event_PhoneExist", props2);
					goEmailRegisterActivity(regStatusRes.token, regStatusRes.h5Url);
				} else {
					toast(regStatusRes.memo, 3000);
				}
			}
        }
    }
    //设置密码页
    private void goSetPasswordActivity(String token){
        // Forwards the token from the verify result, not mToken, together with the mobile number;
        // opendialog is always false here.
        Intent intent = new Intent(this, AliUserRegisterSetLoginPassword.class);
        intent.putExtra("token", token);//该参数一直传递到设置密码页面
        intent.putExtra("opendialog", false);
        intent.putExtra("mobileno", mobileNo);
        startActivity(intent);
    }


    private void goEmailRegisterActivity(String token, String regStatusResH5) {
        // The URL goes into a bundle under UrlKey, while the token and mobile number are separate
        // extras on the same intent.
        Intent intent = new Intent(this, AliUserRegisterWebview.class);
        Bundle bundle = new Bundle();
        bundle.putString("UrlKey", regStatusResH5);
        intent.putExtras(bundle);
        intent.putExtra("token", token);
        intent.putExtra("mobileno", mobileNo);
        startActivity(intent);
    }

}
