/*
 * Dialog asking whether to keep the edited picture. Both buttons share one click listener, which
 * reports true for the positive button and false for the negative one. Closing the dialog any
 * other way reports nothing.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.taobao.htao.android.R;

/**
 * 退出编辑时询问是否保存编辑后的图片
 */
public class DealCommitDialogFragment extends DialogFragment {

	public interface SaveYesListener {
		void onSave(boolean save);
	}

	/**
	 * When this is null, a button click only dismisses the dialog.
	 */
	private SaveYesListener mSaveYesListener;

	public void setSaveYesListener(SaveYesListener listener) {
		mSaveYesListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is compared with BUTTON_POSITIVE, so any other button reports false.
				if (mSaveYesListener != null)
					mSaveYesListener.onSave(which == DialogInterface.BUTTON_POSITIVE);
			}
		};
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.aliwx_photo_deal_save_or_not)
				.setPositiveButton(android.R.string.yes, click)
				.setNegativeButton(android.R.string.no, click).create();
	}
}
