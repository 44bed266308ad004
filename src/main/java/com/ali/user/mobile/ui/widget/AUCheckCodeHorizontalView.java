/*
 * An SMS-code row with an input box and a send button. A tap on the button, or a call to sendSms,
 * disables it, starts a 60-second countdown on its label, and asks the OnSendCallback to send. The
 * callback reports back through SendResultCallback: onFail ends the countdown early, while success
 * lets it run out. stopTimer re-enables the button and restores its label.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ali.user.mobile.security.ui.R;

/**
 * 短信验证码输入框加发送按钮：发送后按钮倒计时，倒计时结束或发送失败后可再次发送
 */
public class AUCheckCodeHorizontalView extends LinearLayout {
    /**
     * 60 * 1000 = 60000 ms. With 1000 ms ticks the label counts down one second at a time until
     * onFinish.
     */
    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    private AUInputBox mInputBox;
    private Button mSendButton;
    private OnSendCallback mOnSendCallback;
    private CountDownTimer mTimer;

    public AUCheckCodeHorizontalView(Context context) {
        super(context);
        init(context);
    }

    public AUCheckCodeHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.au_checkcode_horizontal, this, true);
        mInputBox = (AUInputBox) findViewById(R.id.checkCodeInput);
        mSendButton = (Button) findViewById(R.id.checkCodeSendButton);
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSms();
            }
        });
    }

    public AUInputBox getInputBox() {
        return mInputBox;
    }

    public void setOnSendCallback(OnSendCallback onSendCallback) {
        mOnSendCallback = onSendCallback;
    }

    /**
     * 开始倒计时并请发送方发短信
     */
    public void sendSms() {
        // With no callback nothing happens: no countdown starts and the button stays enabled.
        if (mOnSendCallback == null) {
            return;
        }
        // The countdown starts before onSend, so the button is already disabled while the send is
        // in flight, which blocks repeat taps.
        startTimer();
        mOnSendCallback.onSend(new SendResultCallback() {
            // Success leaves the countdown running, so the button stays disabled until the time
            // runs out.
            @Override
            public void onSuccess() {
            }

            // A failed send ends the countdown at once so the user can retry.
            @Override
            public void onFail() {
                stopTimer();
            }
        });
    }

    private void startTimer() {
        // Cancels any running timer first, so calling sendSms again never leaves two timers
        // writing the label.
        stopTimer();
        mSendButton.setEnabled(false);
        mTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The division drops the fraction and shows whole seconds, so 45300 ms left shows
                // 45.
                mSendButton.setText(getResources().getString(R.string.aliuser_sms_resend_in, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Ending through stopTimer re-enables the button and restores the send label.
                stopTimer();
            }
        };
        mTimer.start();
    }

    /**
     * Hosts can also call this. With no timer running, it only resets the button's state and
     * label.
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mSendButton.setEnabled(true);
        mSendButton.setText(R.string.aliuser_sms_send);
    }
}
