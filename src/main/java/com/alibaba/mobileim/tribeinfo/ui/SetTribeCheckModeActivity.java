/*
 * Adds one radio button per check mode, using the mode type plus one as its id, and pre-checks the
 * mode passed in the intent. Picking a different mode sends it as the "checkmode" field through
 * TribeOperationMgr. On success mCheckMode takes the new value and the screen closes; on failure
 * the group is put back on the saved mode. The back arrow, the system back key and a successful
 * change all end in onBackPressed, so the result code is the last mode the server accepted, or the
 * starting one.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeCheckMode;
import com.alibaba.mobileim.tribe.TribeOperationMgr;
import com.alibaba.mobileim.tribeinfo.TribeErrorToast;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;
import com.taobao.qui.component.menuitem.CoMenuRadioGroup;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 加群验证方式：每种YWTribeCheckMode一项，选中后提交给服务端(群资料的"checkmode")，
 * 以结果码返回选中的方式
 */
public class SetTribeCheckModeActivity extends TribeBaseActivity implements RadioGroup.OnCheckedChangeListener {
	private UserContext mUserContext;
	private long mTribeId;
	/**
	 * Starts as the mode passed in and changes only when the server confirms a new one; it is also
	 * returned as the result code.
	 */
	private int mCheckMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Aliwx_ContentOverlay);
		setContentView(R.layout.activity_set_tribe_check_mode);
		setTitleTheme();
		Intent intent = getIntent();
		mUserContext = intent.getParcelableExtra("user_context");
		mTribeId = intent.getLongExtra("tribe_id", 0);
		// Without the extra, the screen treats the tribe as having no verification.
		mCheckMode = intent.getIntExtra("tribe_check_mode", YWTribeCheckMode.NO_VERIFICATION.type);
		CoTitleBar titleBar = (CoTitleBar) findViewById(R.id.cotitle);
		titleBar.setTitle(getString(R.string.kit_update_tribe_verify_mode));
		titleBar.setBackActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		CoMenuRadioGroup group = (CoMenuRadioGroup) findViewById(R.id.tribe_check_mode_radio_group);
		for (YWTribeCheckMode mode : YWTribeCheckMode.values()) {
			RadioButton button = new RadioButton(this);
			// the button's id is the mode plus one (0 is no id)
			button.setId(mode.type + 1);
			button.setText(mode.description);
			group.addView(button);
		}
		// The initial mode is checked before the listener is attached, so pre-selecting it sends
		// no request.
		group.check(mCheckMode + 1);
		group.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Undoes the id offset; for example, id 3 gives mode type 2.
		final int mode = checkedId - 1;
		// Selecting the already-saved mode sends no request.
		if (mode == mCheckMode) {
			return;
		}
		Map<String, String> info = new HashMap<String, String>();
		info.put("checkmode", String.valueOf(mode));
		baseShowProgressDialog();
		TribeOperationMgr.modifyTribeInfo(mUserContext.getIMCore().getWxAccount().getWXContext(), new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				baseDismissProgressDialog();
				// Set only after the server accepts, so onBackPressed reports the confirmed mode.
				mCheckMode = mode;
				onBackPressed();
			}

			@Override
			public void onError(int code, String info) {
				baseDismissProgressDialog();
				// the callback may come on a worker thread; re-checking the saved mode fires
				// onCheckedChanged, which returns as the mode equals mCheckMode
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((RadioGroup) findViewById(R.id.tribe_check_mode_radio_group)).check(mCheckMode + 1);
					}
				});
				TribeErrorToast.show(SetTribeCheckModeActivity.this, getString(R.string.kit_update_tribe_verify_mode), code);
			}

			@Override
			public void onProgress(int progress) {
			}
		}, mTribeId, info);
	}

	@Override
	public void onBackPressed() {
		// The mode itself is the result code, not RESULT_OK; the caller reads the chosen mode from
		// resultCode.
		setResult(mCheckMode);
		finish();
	}
}
