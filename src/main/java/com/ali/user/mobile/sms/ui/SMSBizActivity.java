/*
 * Drives a screen that sends a code by text to the phone number from the launching Intent and then
 * verifies it. onCreate wires the views and at once asks the check-code widget to send. Both the
 * send and the next-step verify run the gateway call on BackgroundExecutor and post the result to
 * MainThreadExecutor. Each step starts a timed analytics event before the request and ends it on
 * the UI thread. A failure event is logged when the response is null or unsuccessful.
 */
package com.ali.user.mobile.sms.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.BaseActivity;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.sms.service.ClientSMSService;
import com.ali.user.mobile.sms.service.impl.ClientSMSServiceImpl;
import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;
import com.ali.user.mobile.ui.widget.OnSendCallback;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.taobao.statistic.TBS;

import java.util.Properties;

/**
 * 发送短信和验证短信的公共代码
 *
 *
 */
public class SMSBizActivity extends BaseActivity implements View.OnClickListener {

	protected ClientSMSService mClientSMSService;
	protected String mobileNo;// 手机号
	protected TextView mSmsMobileTip;
	protected EditTextHasNullChecker hasNullChecker;
	protected Button mNextStep;// nextStep按钮
	protected AUCheckCodeHorizontalView mCheckCodeView;
	protected EditText mCheckCodeInputBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClientSMSService = new ClientSMSServiceImpl();
		setContentView(R.layout.smssend);
		afterSetContentView();
	}

	private void afterSetContentView() {
		mSmsMobileTip = (TextView) findViewById(R.id.smsForMobile);
		mCheckCodeView = (AUCheckCodeHorizontalView) findViewById(R.id.checkCodeSend);
		mNextStep = (Button) findViewById(R.id.nextStep);
		TBS.Ext.commitEvent("Page_InputPhoneMsg", 2001, "");
		afterViews();
	}

	private void afterViews() {
		// Read from the Intent extra "mobileForSms" and may be null, which is why the analytics
		// code below substitutes an empty string.
		mobileNo = getIntent().getStringExtra("mobileForSms");
		mSmsMobileTip.setText(getResources().getString(R.string.smsForMobileTip, mobileNo));
		mCheckCodeInputBox = mCheckCodeView.getInputBox().getEtContent();
		// Listeners are registered before sendSms, so the OnSendCallback installed in
		// initViewListeners is already set when the widget starts its first send.
		initViewChains();
		initViewListeners();
		mCheckCodeView.sendSms();
		showInputMethodPannel(mCheckCodeInputBox);
	}

	private void initViewChains() {
		hasNullChecker = new EditTextHasNullChecker();
		hasNullChecker.addNeedEnabledButton(mNextStep);
		hasNullChecker.addNeedCheckView(mCheckCodeInputBox);
		// The checker watches mCheckCodeInputBox through this listener and controls mNextStep, the
		// button it was given above.
		mCheckCodeInputBox.addTextChangedListener(hasNullChecker);
	}

	private void initViewListeners() {
		mNextStep.setOnClickListener(this);
		mCheckCodeView.setOnSendCallback(new OnSendCallback() {
			@Override
			public void onSend(final SendResultCallback resultCallback) {
				// Dismissed in afterSendSms on the main thread, and also in the RpcException
				// branch of sendSmsInBackground.
				showProgress("");
				BackgroundExecutor.execute(new Runnable() {
					@Override
					public void run() {
						sendSmsInBackground(mobileNo, "", resultCallback);
					}
				});
			}

		});
	}

	protected void sendSmsInBackground(String mobile, String type, final SendResultCallback resultCallback) {
		try {
			// Starts the cost timer that afterSendSms ends on the main thread; the RPC between
			// them blocks this background thread.
			TBS.Ext.commitEventBegin("Event_PhoneMsgGetCost", null);
			SmsGwRes result = mClientSMSService.sendSms("", mobile, type);
			afterSendSms(result, resultCallback);
		} catch (RpcException e) {
			dismissProgress();
			// Passing null sends afterSendSms down its failure path, so the widget's callback
			// still hears back when the RPC throws.
			afterSendSms(null, resultCallback);
			SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
		}
	}

	protected void afterSendSms(final SmsGwRes smsGwRes, final SendResultCallback resultCallback) {
		MainThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				// onSuccess runs for every response; for a null or unsuccessful one, the failure
				// event is logged next and then onFail follows.
				resultCallback.onSuccess();
				Properties p1 = new Properties();
				p1.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
				TBS.Ext.commitEventEnd("Event_PhoneMsgGetCost", p1);
				if(smsGwRes == null || !smsGwRes.success){
					Properties p2 = new Properties();
					p2.setProperty("phone", mobileNo==null ? "" : mobileNo);
					p2.setProperty("errorCode",  smsGwRes==null ? "" : smsGwRes.code);
					p2.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
					TBS.Ext.commitEvent("Event_PhoneMsgGetFail", p2);
					resultCallback.onFail();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nextStep) {
			showProgress("");
			TBS.Page.buttonClicked("Button_next");
			TBS.Ext.commitEventBegin("Event_PhoneMsgAuthSCost", null);
			TBS.Ext.commitEvent("Page_InputPhoneMsg", 2101, "Page_InputPhoneMsg-Button-Next");
			// The progress shown above is dismissed by afterVerifySms or by the RpcException
			// handler in verifySms.
			verifySms("", "");
		}
	}

	protected void verifySms(final String mobile, final String ackCode) {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					SmsGwRes smsGwRes = mClientSMSService.verifySms(mobile, ackCode);
					// Every returned result, null included, goes to afterVerifySms; a thrown
					// RpcException skips it, so no end or failure analytics event is sent then.
					afterVerifySms(smsGwRes);
				} catch (RpcException e) {
					dismissProgress();
					SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
				}
			}
		});
	}

	protected void afterVerifySms(final SmsGwRes smsGwRes) {
		MainThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				Properties p2 = new Properties();
				p2.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
				TBS.Ext.commitEventEnd("Event_PhoneMsgAuthSCost", p2);
				// A null response counts as a failure and is logged with an empty errorCode.
				if(smsGwRes == null || !smsGwRes.success){
					Properties p3 = new Properties();
					p3.setProperty("phone", mobileNo==null ? "" : mobileNo);
					p3.setProperty("errorCode",  smsGwRes==null ? "" : smsGwRes.code);
					p3.setProperty("appName", DataProviderFactory.getDataProvider().getAppId());
					TBS.Ext.commitEvent("Event_PhoneMsgAuthFail", p3);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mCheckCodeView.stopTimer();
	}

}
