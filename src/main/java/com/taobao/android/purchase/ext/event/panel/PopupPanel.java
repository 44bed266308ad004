/*
 * Turns a subclass layout into a bottom sheet over a dimmed backdrop, with slide and fade
 * animations, back key and outside tap handling, and optional cancel and OK buttons found by id.
 * getContainer builds this tree once, from the super constructor. show re-enables the controls
 * that the last close disabled and starts the entry animations. dismiss only starts the exit
 * animations, and the window itself is closed when the fade-out ends. OK closes first, then posts
 * confirm.
 */
package com.taobao.android.purchase.ext.event.panel;

import android.content.Context;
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

import com.taobao.android.purchase.ext.utils.PurchaseUtils;
import com.taobao.htao.android.R;

public abstract class PopupPanel<T> extends AbsPanel<T>{
	protected View vContent;
	private TextView tvTitle;
	private LinearLayout llMediator;
	
	private AlphaAnimation alphaAnimationIn;
	private AlphaAnimation alphaAnimationOut;
	private TranslateAnimation translateAnimationOut;
	private TranslateAnimation translateAnimationIn;

	protected PopupPanel(Context context) {
		super(context);
	}

	/**
	 * Leaves mContext null; getContainer takes every context it needs from the inflated content
	 * view.
	 */
	protected PopupPanel() {
		super(null);
	}

	@Override
	public View getContainer() {
		vContent = inflate();
		// The sheet consumes its own clicks, so a tap inside it does not reach llMediator, whose
		// click closes the panel.
		vContent.setClickable(true);

		// These look up views by id in vContent, so they must run after inflate.
		initTitle();
		initBottomBar();

		// The sheet is 0.6 of the screen height, so a 2000 px screen gives 1200 px.
		int screenHeight = (int)(PurchaseUtils.screenHeight(vContent.getContext()) * 0.6);
		ViewGroup.LayoutParams lp = vContent.getLayoutParams();
		// Whichever branch runs, the lines below set this params object to full width and
		// screenHeight.
		if(lp == null){
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(screenHeight * 0.6));
			vContent.setLayoutParams(lp);
		}
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = screenHeight;

		// The backdrop fills the window with black at about 50% alpha (7F) and holds the sheet at
		// its bottom; taps outside the sheet land here.
		llMediator = new LinearLayout(vContent.getContext());
		llMediator.setGravity(Gravity.BOTTOM);
		llMediator.setBackgroundColor(Color.parseColor("#7F000000"));
		llMediator.addView(vContent);
		llMediator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first so a second tap during the 200 ms exit fade cannot start dismiss
				// again; show enables it again.
				llMediator.setEnabled(false);
				dismiss();
			}
		});

		ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout flContainer = new FrameLayout(vContent.getContext());
		flContainer.addView(llMediator, lp1);


		// All four animations last 200 ms, so the slide and the fade finish together.
		alphaAnimationIn = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimationIn.setDuration(200);

		alphaAnimationOut = new AlphaAnimation(1f, 0f);
		alphaAnimationOut.setDuration(200);
		alphaAnimationOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The actual close: dismiss only animates, and the window goes away once this
				// fade-out ends.
				popupWindow.dismiss();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// Slides the sheet up from one of its own heights below to its resting place;
		// translateAnimationOut reverses the move.
		translateAnimationIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f);
		translateAnimationIn.setDuration(200);

		translateAnimationOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
		translateAnimationOut.setDuration(200);


		// The container needs focus for its key listener to see the back key.
		flContainer.setFocusable(true);
		flContainer.setFocusableInTouchMode(true);
		flContainer.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
				}
				// Returning false leaves the event unconsumed.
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
        final TextView tvOK = (TextView)vContent.findViewById(R.id.tv_OK);
        if(tvOK != null){
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled so repeated taps cannot confirm twice before show enables it again.
                    tvOK.setEnabled(false);
                    dismiss();
                    // The new Handler uses the looper of the click thread, so confirm runs after
                    // this handler returns, while the exit animation is under way.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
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
        final TextView tvCancel = (TextView)vContent.findViewById(R.id.tv_cancel);
        if(tvCancel != null){
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvCancel.setEnabled(false);
                    dismiss();
                }
            });
        }
    }

    /**
     * setTitle requires the layout to contain tv_title; otherwise tvTitle stays null.
     */
    protected void initTitle(){
		tvTitle = (TextView)vContent.findViewById(R.id.tv_title);
	}

	@Override
	public void show(T data) {
		// Each close path disables the control it used, so all of them are enabled again here.
		llMediator.setEnabled(true);
		View vOK = vContent.findViewById(R.id.tv_OK);
		if(vOK != null){
			vOK.setEnabled(true);
		}
		View vCancel = vContent.findViewById(R.id.tv_cancel);
		if(vCancel != null){
			vCancel.setEnabled(true);
		}
		// The backdrop fades in while the sheet slides up from below.
		llMediator.startAnimation(alphaAnimationIn);
		vContent.startAnimation(translateAnimationIn);
		super.show(data);
	}

	@Override
	public void dismiss() {
		// The listener on alphaAnimationOut calls popupWindow.dismiss when this fade ends.
		llMediator.startAnimation(alphaAnimationOut);
		vContent.startAnimation(translateAnimationOut);
	}

	@Override
    public void setTitle(String title){
		tvTitle.setText(title);
	}

}
