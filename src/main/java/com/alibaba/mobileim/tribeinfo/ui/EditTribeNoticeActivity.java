/*
 * Loads the tribe named by the intent's "tribe_id" through the tribe service and closes at once if
 * the service has no such tribe. It fills an editor capped at COUNT_LIMIT characters with the
 * current notice. A text watcher keeps the title bar's save action enabled only while the text
 * differs from that starting notice. On save the text goes to modifyTribeInfo behind a progress
 * dialog; a failure leaves the screen open with an error toast.
 */
package com.alibaba.mobileim.tribeinfo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.mobileim.TribeBaseActivity;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribeinfo.TribeErrorToast;
import com.alibaba.mobileim.utility.UserContext;
import com.taobao.htao.android.R;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.TitleTextAction;

/**
 * 编辑群公告：保存后把新公告提交给服务端，以"edit_tribe_notice"返回给群资料页
 */
public class EditTribeNoticeActivity extends TribeBaseActivity {
	/**
	 * Length cap for the notice, handed to the editor in onCreate.
	 */
	private static final int COUNT_LIMIT = 500;

	private IYWTribeService mTribeService;
	private long mTribeId;
	private EditComponent mNotice;
	private TitleTextAction mSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Aliwx_ContentOverlay);
		setContentView(R.layout.activity_edit_tribe_nick);
		setTitleTheme();
		Intent intent = getIntent();
		// An absent id reads as 0 and is passed to getTribe as is.
		mTribeId = intent.getLongExtra("tribe_id", 0);
		// The intent must carry "user_context": its IM core supplies the tribe service that both
		// this method and save() use.
		UserContext userContext = intent.getParcelableExtra("user_context");
		mTribeService = userContext.getIMCore().getTribeService();
		YWTribe tribe = mTribeService.getTribe(mTribeId);
		// Finishing here, before any view is wired, keeps the screen from opening on a tribe it
		// cannot show; the return skips the rest of setup.
		if (tribe == null) {
			finish();
			return;
		}
		// A null notice becomes an empty string so the watcher always compares against a non-null
		// baseline; with no notice, an empty editor keeps save disabled.
		final String bulletin = tribe.getTribeNotice() == null ? "" : tribe.getTribeNotice();
		CoTitleBar titleBar = (CoTitleBar) findViewById(R.id.cotitle);
		titleBar.setTitle(getString(R.string.aliyw_tribe_update_tribe_announcement));
		titleBar.setBackActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSave = new TitleTextAction(R.string.aliyw_common_save);
		titleBar.addRightAction(mSave);
		mSave.setHighlighted(true);
		// Save starts disabled because the editor opens with the unchanged notice.
		mSave.setEnabled(false);
		mSave.setActionListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		mNotice = (EditComponent) findViewById(R.id.tribe_info_edit_component);
		mNotice.setMaxLength(COUNT_LIMIT, true);
		// The text is set before the watcher is attached, so filling in the starting notice does
		// not run afterTextChanged.
		mNotice.setText(bulletin);
		mNotice.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enabled exactly while the text differs from the loaded notice; typing one
				// character and deleting it disables save again.
				mSave.setEnabled(!s.toString().equals(bulletin));
			}
		});
	}

	private void save() {
		// Read once so the text sent to the server is the same text handed back to the caller,
		// even if the editor changes while the request runs.
		final String notice = mNotice.getText().toString();
		baseShowProgressDialog();
		mTribeService.modifyTribeInfo(new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				baseDismissProgressDialog();
				setResult(Activity.RESULT_OK, new Intent().putExtra("edit_tribe_notice", notice));
				finish();
			}

			@Override
			public void onError(int code, String info) {
				baseDismissProgressDialog();
				// On failure the activity stays open with the edited text intact so the user can
				// retry.
				TribeErrorToast.show(EditTribeNoticeActivity.this,
						getString(R.string.aliyw_tribe_update_tribe_announcement), code);
			}

			@Override
			public void onProgress(int progress) {
			}
		}, mTribeId, null, notice);
	}
}
