/*
 * Confirm/cancel prompt built on the activity-gated dialog from a layout with a title, a progress
 * bar and two text buttons. onCreate reads every setting from the fields, so they must hold their
 * values before the dialog is first shown. A button with null or zero-length text is hidden. With
 * no cancel listener, a visible cancel button gets a default handler.
 */
package com.cyrarex.feimagesearch.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.htao.android.R;

public class CommonDialog extends CommonBaseSafeDialog {

    private String  mTitle;
    private String  mConfirmText;
    private String  mCancelText;
    private View.OnClickListener  mConfirmListener;
    private View.OnClickListener  mCancelListener;
    /**
     * Held strongly, apart from the base's weak reference, because the default cancel action must
     * still reach this activity to finish it.
     */
    private Activity mActivity;
    private TextView mTitleView;
    private TextView mConfirmButtonView;
    private TextView mCancelButtonView;
    /**
     * While false, onCreate hides the progress bar, so the layout shows only title and buttons.
     */
    private boolean mNeedProgress  = false;

    public CommonDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feis_common_progress);
        if (!mNeedProgress) {
            findViewById(R.id.progressbar).setVisibility(View.GONE);
        }

        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setText(mTitle);

        mConfirmButtonView = (TextView) findViewById(R.id.confirmBtn);
        // TextUtils.isEmpty treats null and zero length alike, so an unset confirm text removes
        // the button instead of showing a blank one with no listener.
        if (TextUtils.isEmpty(mConfirmText)) {
            mConfirmButtonView.setVisibility(View.GONE);
        } else {
            mConfirmButtonView.setText(mConfirmText);
            mConfirmButtonView.setOnClickListener(mConfirmListener);
        }

        mCancelButtonView = (TextView) findViewById(R.id.cancelBtn);
        if (TextUtils.isEmpty(mCancelText)) {
            mCancelButtonView.setVisibility(View.GONE);
        } else {
            mCancelButtonView.setText(mCancelText);
            if (mCancelListener == null) {
                // Without a cancel listener, cancelling closes the dialog and its activity
                mCancelButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismiss runs before finish on purpose: once finish() is called the
                        // activity reports isFinishing, and the base's guard would then skip the
                        // dismiss.
                        CommonDialog.this.dismiss();
                        mActivity.finish();
                    }
                });
            } else {
                // A supplied listener replaces the default entirely, so it must close the dialog
                // itself if that is wanted.
                mCancelButtonView.setOnClickListener(mCancelListener);
            }
        }
    }
}
