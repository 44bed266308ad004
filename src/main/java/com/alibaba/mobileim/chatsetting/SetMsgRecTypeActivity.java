/*
 * Lets the user choose how messages from one chat contact are received: type 2 means receive and
 * remind, type 1 means only receive. The starting type comes from the launching intent and is
 * shown in a radio group. A new choice is sent through YWIMPersonalSettings for the contact found
 * by the conversation id. On success the screen closes with the new type as its result code. A
 * network error, a missing contact or a failed request puts the radio group back on the last saved
 * type.
 */
package com.alibaba.mobileim.chatsetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.contact.AbstractContact;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.mobileim.utility.IMNotificationUtils;
import com.alibaba.mobileim.utility.YWIMPersonalSettings;
import com.alibaba.wxlib.util.ut.UTWrapper;
import com.taobao.htao.android.R;
import com.taobao.qui.component.menuitem.CoMenuRadioGroup;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

public class SetMsgRecTypeActivity extends TribeBaseActivity implements RadioGroup.OnCheckedChangeListener {
	private String mConversationId;
	private int mConversationType;
	/**
	 * Bound to the main looper so that radio-group updates always run on the UI thread, including
	 * when initMsgRecTypeView is called from a network callback.
	 */
	private Handler mUIHandler = new Handler(Looper.getMainLooper());
	// 上次保存的消息接收配置
	private int mMsgRecType;
	private CoMenuRadioGroup coMenuRadioGroup;
	private RadioButton receiveAndRemindButton;
	private RadioButton onlyReceiveButton;
	private CoTitleBar coTitleBar;
	private IContactManager mContactManager;
	private AbstractContact mContact;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Aliwx_ContentOverlay);
		setContentView(R.layout.activity_set_msg_rec_type);
		setTitleTheme();
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing. initMsgRecTypeView treats any value other than
		// 1 as "receive and remind", as the chat settings screen does.
		mMsgRecType = intent.getIntExtra("msgRecType", 0);
		mConversationType = intent.getIntExtra("conversationType", 0);
		mConversationId = intent.getStringExtra("conversationId");
		// Without a user context there is no contact manager and no account to send the setting
		// with, so the screen closes before any view is built.
		if(mUserContext == null) {
			finish();
			return;
		}
		mContactManager = mUserContext.getIMCore().getWXContactManager();
		if(mContactManager != null) {
			// mContact stays null if the manager is null or has no contact for this id;
			// modifyMsgRecType then shows a failure toast and does not send anything.
			mContact = (AbstractContact) mContactManager.getContact(mConversationId);
		}
		initView();
	} 
	private void initView() {
		coTitleBar = (CoTitleBar) findViewById(R.id.cotitle);
		coTitleBar.setBackActionListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// The result code is the saved type (1 or 2), not RESULT_OK, so the caller reads
				// the setting straight from the result code.
				SetMsgRecTypeActivity.this.setResult(mMsgRecType);
				SetMsgRecTypeActivity.this.finish();
			}
		});
		coTitleBar.setTitle(getResources().getString(R.string.msg_receive_setting));
		coMenuRadioGroup = (CoMenuRadioGroup) findViewById(R.id.msg_rec_type_radio_group);
		coMenuRadioGroup.setOnCheckedChangeListener(this);
		receiveAndRemindButton = (RadioButton) findViewById(R.id.receive_and_remind);
		onlyReceiveButton = (RadioButton) findViewById(R.id.only_receive);
		initMsgRecTypeView(mMsgRecType);
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, @IdRes final int checkedId) {
		// Maps the checked button to the type sent to the server: receive_and_remind gives 2 and
		// only_receive gives 1.
		if (checkedId == R.id.receive_and_remind) {
			modifyMsgRecType(2);
		}else if (checkedId == R.id.only_receive) {
			modifyMsgRecType(1);
		}
	}

	private void modifyMsgRecType(final int type) {
		// This early return also absorbs the callback that coMenuRadioGroup.check() fires when the
		// view is set from code. initMsgRecTypeView updates mMsgRecType before it checks a button,
		// so that callback finds the same type and sends no request.
		if(mMsgRecType == type)
			return;
		if(YWChannel.getInstance().getNetWorkState().isNetWorkNull()) {
			IMNotificationUtils.getInstance().showToast(R.string.aliyw_common_net_null_setting,SetMsgRecTypeActivity.this);
			resetRecType();
			return;
		}
		if(mContact == null) {
			resetRecType();
			IMNotificationUtils.getInstance().showToast(R.string.modify_msg_rec_fail,SetMsgRecTypeActivity.this);
			return;
		}
		// The dialog is dismissed in both callbacks and also in onDestroy, in case the screen
		// closes while the request is still pending.
		baseShowProgressDialog();
		TBS.Adv.ctrlClicked("Page_WangXin_Chat", CT.Button,"Setting_RemindSetting");
		YWIMPersonalSettings.getInstance(mUserContext.getLongUserId()).configP2PMsgReceiveSettings(mUserContext.getIMCore().getWxAccount(),mContact.getAppKey(),mContact.getUserId(), type, 10, new IWxCallback(){

			@Override
			public void onSuccess(Object... result) {
				// mMsgRecType changes only here, after the server accepts the type, so
				// resetRecType can always restore the last confirmed value.
				mMsgRecType = type;
				initMsgRecTypeView(type);
				baseDismissProgressDialog();
				// onBackPressed records mMsgRecType as the result and finishes the screen, so a
				// successful change also closes it.
				onBackPressed();
				if(mContact.getAppKey().equals("cnbotbot")){
					if(type==1)
						UTWrapper.controlClick("Page_Chatbot_", "Page_Chatbot_消息设置改为仅接收");
					else
						UTWrapper.controlClick("Page_Chatbot_", "Page_Chatbot_消息设置改为接收并提醒");
				}
			}
			
			@Override
			public void onProgress(int arg0) {
				
			}
			
			@Override
			public void onError(int code, String info) {
				baseDismissProgressDialog();
				resetRecType();
				IMNotificationUtils.getInstance().showToast(R.string.modify_msg_rec_fail,SetMsgRecTypeActivity.this);
			}
		});
	}
	private void initMsgRecTypeView(final int flag) {
		// Normalises any flag to 1 or 2. For example, a missing extra arrives as 0 and becomes 2,
		// so receive_and_remind is checked.
		mMsgRecType = flag == 1 ? 1 : 2;
		mUIHandler.post(new Runnable(){
			@Override
			public void run() {
				mMsgRecType = flag == 1 ? 1 : 2;
				if(mMsgRecType == 2) {
					coMenuRadioGroup.check(R.id.receive_and_remind);
				}else {
					coMenuRadioGroup.check(R.id.only_receive);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(mMsgRecType);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		baseDismissProgressDialog();
	}
	/**
	 * mMsgRecType still holds the confirmed type, because a rejected choice is never stored.
	 * Re-checking that type's button reverts the user's tap, and the check's own callback returns
	 * early in modifyMsgRecType.
	 */
	private void resetRecType() {
		initMsgRecTypeView(mMsgRecType);
	}

}
