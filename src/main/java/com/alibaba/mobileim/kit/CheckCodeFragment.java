/*
 * Builds a small code-entry form in code: a text field with OK and Cancel buttons. Both buttons
 * and the back key go through finish. finish packs the session id from the arguments and the typed
 * code into an Intent, hands it to the host activity when that activity implements
 * FragmentListener, and then removes this fragment.
 */
package com.alibaba.mobileim.kit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.mobileim.kit.common.FragmentListener;
import com.alibaba.mobileim.kit.common.IMBaseFragment;

/**
 * 发消息被要求安全校验时显示的验证码输入页。参数sessionId、requestCode；确定时把输入的验证码和sessionId
 * 以RESULT_OK交回所在Activity(FragmentListener.onFragmentResult)，返回或取消时交回RESULT_CANCELED。
 */
public class CheckCodeFragment extends IMBaseFragment {

	public static final String EXTRA_CHECK_CODE = "checkCode";
	public static final String EXTRA_SESSION_ID = "sessionId";

	private EditText mCodeView;

	public static CheckCodeFragment newInstance() {
		return new CheckCodeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		mCodeView = new EditText(context);
		root.addView(mCodeView);
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(Activity.RESULT_OK);
			}
		});
		root.addView(ok);
		Button cancel = new Button(context);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(Activity.RESULT_CANCELED);
			}
		});
		root.addView(cancel);
		return root;
	}

	private void finish(int result) {
		// Missing arguments give an empty bundle, so the session id is null and the request code
		// reported is 0.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		Intent data = new Intent();
		data.putExtra(EXTRA_SESSION_ID, args.getString(EXTRA_SESSION_ID));
		// The code extra is left out when the view was never created.
		if (mCodeView != null) {
			data.putExtra(EXTRA_CHECK_CODE, mCodeView.getText().toString());
		}
		hideKeyBoard();
		// A host that is not a FragmentListener gets no result, but the fragment is still removed.
		if (getActivity() instanceof FragmentListener) {
			((FragmentListener) getActivity()).onFragmentResult(args.getInt("requestCode"), result, data);
		}
		// commitAllowingStateLoss lets the removal go through even after the activity has saved
		// its state; in that case the removal may be lost on restore.
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	@Override
	public boolean onBackPressed() {
		finish(Activity.RESULT_CANCELED);
		// Back is always consumed here and counts as cancel.
		return true;
	}

	@Override
	public void onShow() {
	}
}
