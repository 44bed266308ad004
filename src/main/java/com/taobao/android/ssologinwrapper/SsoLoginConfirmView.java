/*
 * Builds the confirm layout in code, stacked vertically: a title, the nickname line, a login
 * button, a change-account text and a cancel button. Clicks on the last three go through onClick
 * to the single listener set later.
 */
package com.taobao.android.ssologinwrapper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.sso.UserInfo;
import com.taobao.htao.android.R;

/**
 * 无痕登录确认视图：显示共享账号的昵称，可选用它登录、换个账号或取消
 */
public class SsoLoginConfirmView extends LinearLayout implements View.OnClickListener {
    private final TextView mNickView;
    private final Button mLoginButton;
    private final TextView mChangeAccountView;
    private final Button mCancelButton;
    private SsoLoginConfirmListener mListener;

    public SsoLoginConfirmView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 16dp of padding is converted to pixels by hand; for example, a density of 2.0 gives 32
        // px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(R.string.sso_confirm_title);
        addView(titleView);
        mNickView = new TextView(context);
        addView(mNickView);
        mLoginButton = new Button(context);
        mLoginButton.setText(R.string.sso_confirm_login);
        addView(mLoginButton);
        mChangeAccountView = new TextView(context);
        mChangeAccountView.setText(R.string.sso_change_account);
        addView(mChangeAccountView);
        mCancelButton = new Button(context);
        mCancelButton.setText(R.string.sso_cancel);
        addView(mCancelButton);
        mLoginButton.setOnClickListener(this);
        mChangeAccountView.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
    }

    public void setUserInfo(UserInfo userInfo) {
        // A null user clears the nickname instead of keeping an earlier one.
        mNickView.setText(userInfo == null ? "" : userInfo.mNick);
    }

    public void setSsoLoginConfirmListener(SsoLoginConfirmListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before a listener is set are dropped.
        if (mListener == null) {
            return;
        }
        // Views are matched by identity, so only the three controls made in the constructor map to
        // a callback.
        if (v == mLoginButton) {
            mListener.onFinished();
        } else if (v == mChangeAccountView) {
            mListener.onChangeAccountLogin();
        } else if (v == mCancelButton) {
            mListener.onCanceled();
        }
    }
}
