/*
 * Base for popup panels anchored at the bottom of the screen. getContainer wraps the subclass's
 * inflated content in a full-screen translucent backdrop, sizes the content to 60% of the screen
 * height and builds 200 ms fade and slide animations. show re-enables the backdrop and the OK and
 * Cancel buttons, which each click disables to block repeat taps, and then plays the enter
 * animations. dismiss only starts the exit animations, and the popup window closes when the
 * fade-out ends. getContainer must run before show, dismiss or setTitle, which use the views and
 * animations it creates.
 */
package com.taobao.android.purchase.kit.view.panel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.purchase.kit.utils.PurchaseUtils;
import com.taobao.htao.android.R;

/**
 * Title:弹出式panel基类
 */
public abstract class PopupPanel<T> extends AbsPanel<T> {
    protected View vContent;
    private TextView tvTitle;
    private LinearLayout llMediator;
    private AlphaAnimation alphaAnimationIn;
    private AlphaAnimation alphaAnimationOut;
    private TranslateAnimation translateAnimationIn;
    private TranslateAnimation translateAnimationOut;

    public PopupPanel(Activity activity) {
        super(activity);
    }

    @Override
    public View getContainer() {
        vContent = inflate();
        // The content consumes its own taps, so they do not reach the backdrop's dismiss listener.
        vContent.setClickable(true);
        initTitle();
        initBottomBar();
        // 60% of the screen height. For example, 1920 px gives 1152 px.
        int screenHeight = (int) (PurchaseUtils.screenHeight(vContent.getContext()) * 0.6);
        ViewGroup.LayoutParams lp = vContent.getLayoutParams();
        if (lp == null) {
            // Used only when the inflated view has no params. Its height is overwritten just
            // below, so the final height is the 60% value in both cases.
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.6));
            vContent.setLayoutParams(lp);
        }
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = screenHeight;
        llMediator = new LinearLayout(vContent.getContext());
        llMediator.setGravity(Gravity.BOTTOM);
        // Translucent black backdrop behind the content.
        llMediator.setBackgroundColor(Color.parseColor("#7F000000"));
        llMediator.addView(vContent);
        llMediator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so that taps during the exit animation are ignored. show turns it back
                // on.
                llMediator.setEnabled(false);
                dismiss();
            }
        });
        ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout flContainer = new FrameLayout(vContent.getContext());
        flContainer.addView(llMediator, lp1);
        alphaAnimationIn = new AlphaAnimation(0, 1);
        alphaAnimationIn.setDuration(200);
        alphaAnimationOut = new AlphaAnimation(1, 0);
        alphaAnimationOut.setDuration(200);
        alphaAnimationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The window closes only after the fade-out, so the exit animation can be seen.
                popupWindow.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Slides the content up from one own height below its place. The exit animation below
        // reverses this.
        translateAnimationIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF
                , 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        translateAnimationIn.setDuration(200);
        translateAnimationOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF
                , 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        translateAnimationOut.setDuration(200);

        // The container must take focus to receive the Back key in the key listener. Returning
        // false lets the key event continue.
        flContainer.setFocusable(true);
        flContainer.setFocusableInTouchMode(true);
        flContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });

        return flContainer;
    }

    protected void initBottomBar() {
        initTvCancel();
        initTvOK();
    }

    protected void initTvOK() {
        final TextView tvOK = (TextView) vContent.findViewById(R.id.tv_OK);
        if (tvOK != null) {
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is disabled before dismissing. confirm is posted to the current
                    // thread's message queue, so it runs after this click handler returns and
                    // while the exit animation is running.
                    tvOK.setEnabled(false);
                    dismiss();
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            confirm();
                        }
                    });
                }
            });
        }
    }

    protected void initTvCancel() {
        final TextView tvCancel = (TextView) vContent.findViewById(R.id.tv_cancel);
        if (tvCancel != null) {
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the panel without calling confirm.
                    tvCancel.setEnabled(false);
                    dismiss();
                }
            });
        }
    }

    protected void initTitle() {
        tvTitle = (TextView) vContent.findViewById(R.id.tv_title);
    }

    @Override
    public void show(T data) {
        // Restores the enabled state that a backdrop tap or a button click turned off during the
        // previous dismiss.
        llMediator.setEnabled(true);
        View vOK = vContent.findViewById(R.id.tv_OK);
        if (vOK != null) {
            vOK.setEnabled(true);
        }
        View vCancel = vContent.findViewById(R.id.tv_cancel);
        if (vCancel != null) {
            vCancel.setEnabled(true);
        }
        llMediator.startAnimation(alphaAnimationIn);
        vContent.startAnimation(translateAnimationIn);
        // The base show runs only after the views are re-enabled and the animations have started.
        super.show(data);
    }

    @Override
    public void dismiss() {
        llMediator.startAnimation(alphaAnimationOut);
        vContent.startAnimation(translateAnimationOut);
    }

    @Override
    public void setTitle(String title) {
        // tvTitle is set by initTitle during getContainer, so this needs getContainer to have run
        // first.
        tvTitle.setText(title);
    }
}
