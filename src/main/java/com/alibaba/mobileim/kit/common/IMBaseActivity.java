package com.alibaba.mobileim.kit.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.mobileim.utility.UserContext;

/**
 * IM界面的基类：打开界面的Intent带来当前帐号（extra "user_context"），帐号登出时YWUIAPI发出的
 * "action_clear_activity"广播关闭所有IM界面。
 */
public abstract class IMBaseActivity extends TBSActivity {

	public static final String ACTION_CLEAR_ACTIVITY = "action_clear_activity";

	/** 打开界面时传入的帐号，没有传时为null */
	protected UserContext mUserContext;

	private final BroadcastReceiver mClearReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserContext = getIntent().getParcelableExtra("user_context");
		LocalBroadcastManager.getInstance(this).registerReceiver(mClearReceiver,
				new IntentFilter(ACTION_CLEAR_ACTIVITY));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mClearReceiver);
		super.onDestroy();
	}
}
