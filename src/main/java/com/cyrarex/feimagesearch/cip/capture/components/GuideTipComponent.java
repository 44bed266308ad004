/*
 * Shows one guide-tip text view on the capture screen. It can sit below an offset of the screen
 * width or near the top, can have a translucent rounded background, and can hide itself after two
 * seconds. Every update is posted to the one Handler created with the component, so text, layout
 * and dismiss timers change in queue order on that handler's thread. hideTip sets the view to
 * GONE, with an optional fade.
 */
package com.cyrarex.feimagesearch.cip.capture.components;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrarex.feimagesearch.adapter.GlobalAdapter;
import com.cyrarex.feimagesearch.util.AnimationUtil;
import com.cyrarex.feimagesearch.util.DensityUtil;
import com.taobao.htao.android.R;

public class GuideTipComponent {
    private TextView mGuideTipBottom;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built this
     * component. It is also handed out through getHandler.
     */
    private Handler mBottomTipHandler;
    private Runnable mAutoDismiss;

    public GuideTipComponent(Activity activity) {
        mGuideTipBottom = (TextView) activity.findViewById(R.id.feis_capture_guide_tip_bottom);
        setBottomMargin();

        mBottomTipHandler = new Handler();
    }

    private void setBottomMargin() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mGuideTipBottom.getLayoutParams();
        // The offset is 88 dp plus the full screen width in pixels. If dip2px scales by density 3
        // on a 1080-px-wide screen, that is 264 + 1080 = 1344 px.
        lp.topMargin = DensityUtil.dip2px(88) + GlobalAdapter.getScreenWidth();
        mGuideTipBottom.setLayoutParams(lp); //使layout更新
    }

    private void setTopMargin() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mGuideTipBottom.getLayoutParams();
        lp.topMargin = DensityUtil.dip2px(69);
        mGuideTipBottom.setLayoutParams(lp); //使layout生效
    }

    private void setBackground() {
        GradientDrawable gd = new GradientDrawable(); // 创建drawable
        gd.setColor(Color.parseColor("#48000000")); // 背景颜色
        // The radius is half of 36 dp, so a tip 36 dp tall gets fully rounded ends.
        gd.setCornerRadius(DensityUtil.dip2px(36) / 2); // 圆角半径
        // setBackground exists only from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mGuideTipBottom.setBackground(gd); // 设置背景
        } else {
            mGuideTipBottom.setBackgroundDrawable(gd); // 设置背景
        }
    }

    private void removeBackground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mGuideTipBottom.setBackground(null); // 移除背景
        } else {
            mGuideTipBottom.setBackgroundDrawable(null); // 移除背景
        }
    }

    public Handler getHandler() {
        return mBottomTipHandler;
    }

    public void hideTip(boolean withAnim) {
        // Nothing happens unless the view is currently shown. Visibility switches to GONE before
        // the optional 200 ms fade from full to zero alpha is started.
        if (mGuideTipBottom != null && mGuideTipBottom.isShown()) {
            mGuideTipBottom.setVisibility(View.GONE);
            if (withAnim) {
                mGuideTipBottom.startAnimation(
                    AnimationUtil.alphaAnimation(200, 1f, 0f));
            }
        }
    }

    public void hideTip() {
        hideTip(true);
    }

    public void updateBottomTip(String tip, final boolean autoDismiss) {
        updateBottomTip(tip, autoDismiss, false);
    }

    public void updateBottomTip(String tip, final boolean autoDismiss, final boolean background) {
        updateTipInternal(tip, autoDismiss, background, false);
    }

    private void updateTipInternal(String tip, final boolean autoDismiss, final boolean background, final boolean top) {
        // Null or empty text falls back to a fixed default tip.
        if (TextUtils.isEmpty(tip)) {
            tip = "将识别主体放入框内拍照";
        }

        final String showTip = tip;

        mBottomTipHandler.post(new Runnable() {
            @Override
            public void run() {
                if (background) {
                    setBackground();
                } else {
                    removeBackground();
                }
                if (top) {
                    setTopMargin();
                } else {
                    setBottomMargin();
                }
                mGuideTipBottom.setText(showTip);
                // Any pending auto-dismiss from an earlier update is cancelled, so it cannot hide
                // this new tip early.
                mBottomTipHandler.removeCallbacks(mAutoDismiss);
                if (mGuideTipBottom.getVisibility() == View.VISIBLE) {
                    // When the tip is already visible, every pending callback and message on the
                    // shared handler is dropped. That includes work other callers posted through
                    // getHandler.
                    mBottomTipHandler.removeCallbacksAndMessages(null);
                } else {
                    mGuideTipBottom.setVisibility(View.VISIBLE);
                }
                if (autoDismiss) {
                    mAutoDismiss = new Runnable() {
                        @Override
                        public void run() {
                            hideTip();
                        }
                    };
                    // A fresh dismiss runnable is stored each time so the next update can cancel
                    // it. After 2000 ms it calls hideTip, which fades the view out.
                    mBottomTipHandler.postDelayed(mAutoDismiss, 2000);
                }
            }
        });
    }
}
