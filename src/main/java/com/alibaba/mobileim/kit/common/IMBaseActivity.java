/*
 * Base for IM screens that reads the account from the launching intent, closes the screen on a
 * local clear broadcast, and offers one shared progress dialog and keyboard helpers. The receiver
 * is registered in onCreate and unregistered in onDestroy, which also closes a dialog still on
 * screen. The dialog is created on first show and then reused, with its message replaced on each
 * call.
 */
package com.alibaba.mobileim.kit.common;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;

/**
 * IM界面的基类：打开界面的Intent带来当前帐号（extra "user_context"），帐号登出时YWUIAPI发出的
 * "action_clear_activity"广播关闭所有IM界面。
 */
public abstract class IMBaseActivity extends TBSActivity {

	public static final String ACTION_CLEAR_ACTIVITY = "action_clear_activity";

	/** 打开界面时传入的帐号，没有传时为null */
	protected UserContext mUserContext;

	/**
	 * Any broadcast matching the clear action finishes this screen, whatever its extras.
	 */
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
		// Local broadcasts reach only receivers inside this app's process.
		LocalBroadcastManager.getInstance(this).registerReceiver(mClearReceiver,
				new IntentFilter(ACTION_CLEAR_ACTIVITY));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mClearReceiver);
		// A dialog left showing when the activity is destroyed would leak its window.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Null until the first show; later shows reuse the same instance.
	 */
	private ProgressDialog mProgressDialog;

	protected void baseShowProgressDialog() {
		baseShowProgressDialog(0);
	}

	/**
	 * 显示等待框，resourceId为0时显示默认的"加载中"
	 */
	protected void baseShowProgressDialog(int resourceId) {
		// Skips screens already finishing, whose window may be on its way out.
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
		}
		// The message is updated even when the dialog is already visible.
		mProgressDialog.setMessage(getString(resourceId == 0 ? R.string.aliwx_loading : resourceId));
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/** 关闭等待框，可在任意线程调用 */
	public void baseDismissProgressDialog() {
		// Off the main thread, the call reposts itself to the main looper and returns at once.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					baseDismissProgressDialog();
				}
			});
			return;
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/** 收起软键盘 */
	protected void hideKeyBoard() {
		// With no focused view there is no window token, so the keyboard is left alone.
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** 弹出软键盘，输入到当前焦点 */
	protected void showKeyBoard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(focus, 0);
		}
	}
}
