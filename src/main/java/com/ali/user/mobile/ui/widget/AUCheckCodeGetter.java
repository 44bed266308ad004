/*
 * An image-captcha widget that inflates an input box, the captcha image and a refresh icon.
 * Tapping the image or the icon spins the icon without end and asks the registered callback for a
 * new captcha. The caller should set the new picture with setCheckCodeImg and call stopAnimation,
 * because nothing in this class stops the spin.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ali.user.mobile.security.ui.R;

/**
 * 图片验证码：输入框、验证码图片和刷新按钮，刷新时按钮转动直到stopAnimation
 */
public class AUCheckCodeGetter extends LinearLayout {
    /**
     * 点击刷新验证码的回调
     */
    public interface CheckCodeGetCallback {
        void onRefresh();
    }

    private AUInputBox mCheckCodeInput;
    private ImageView mCheckCodeImg;
    private ImageView mRefreshButton;
    /**
     * Null until setCheckCallback is called. While it is null, taps do nothing at all, not even
     * the animation.
     */
    private CheckCodeGetCallback mCallback;

    public AUCheckCodeGetter(Context context) {
        super(context);
        init(context);
    }

    public AUCheckCodeGetter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.au_checkcode_getter, this, true);
        mCheckCodeInput = (AUInputBox) findViewById(R.id.checkCodeInput);
        mCheckCodeImg = (ImageView) findViewById(R.id.checkCodeImg);
        mRefreshButton = (ImageView) findViewById(R.id.checkCodeRefresh);
        OnClickListener refresh = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    // The spin starts before onRefresh, so a callback that fails at once can call
                    // stopAnimation and actually cancel it. If the spin started afterward, an
                    // early stop would come first and the icon would keep turning.
                    startAnimation();
                    mCallback.onRefresh();
                }
            }
        };
        // One listener serves both views, so tapping the image and tapping the icon behave the
        // same.
        mCheckCodeImg.setOnClickListener(refresh);
        mRefreshButton.setOnClickListener(refresh);
    }

    public AUInputBox getCheckCodeInput() {
        return mCheckCodeInput;
    }

    public void setCheckCallback(CheckCodeGetCallback callback) {
        mCallback = callback;
    }

    public void setCheckCodeImg(Drawable drawable) {
        mCheckCodeImg.setImageDrawable(drawable);
    }

    private void startAnimation() {
        // Rotates around the icon's center (half its own width and height), one full turn every
        // 600 ms, repeating until clearAnimation.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(600);
        rotate.setRepeatCount(Animation.INFINITE);
        mRefreshButton.startAnimation(rotate);
    }

    public void stopAnimation() {
        // Drops the endless rotation; the icon returns to its resting angle because the animation
        // does not fill after.
        mRefreshButton.clearAnimation();
    }
}
