/*
 * Builds the bottom-sheet frame shared by the popup panels. The subclass content sits at the
 * bottom of a translucent dimming layer inside a focusable FrameLayout, and the content layout
 * must provide the title, cancel and OK views. Showing fades in the dim layer and slides the
 * content up. Dismissing runs the reverse animations and closes the PopupWindow only when the
 * fade-out ends. OK dismisses first and then posts confirm to the current thread's message queue.
 * Cancel, a tap on the dim area and the back key all dismiss without confirming.
 */
package com.taobao.tao.purchase.ui.panel;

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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.utils.PurchaseUtils;

public abstract class PopupPanel<T> extends AbsPanel<T> {

	private LinearLayout llMediator;
	private View vContent;
	private TextView tvTitle;

	private PopupWindow bgPopup;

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
		vContent.setClickable(true);// 禁止子view穿透
		tvTitle = (TextView) vContent.findViewById(R.id.tv_title);
		TextView tvCancel = (TextView) vContent.findViewById(R.id.tv_cancel);
		TextView tvOK = (TextView) vContent.findViewById(R.id.tv_OK);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tvOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						confirm();

					}
				});
			}
		});

		// 60% of the screen height, e.g. 1920 px gives 1152 px; whatever layout params the content
		// had, it ends with width MATCH_PARENT and this height.
		int screenHeight = (int) (PurchaseUtils.screenHeight(vContent
				.getContext()) * 0.6);
		ViewGroup.LayoutParams lp = vContent.getLayoutParams();
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (screenHeight * 0.6));
			vContent.setLayoutParams(lp);
		}
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = screenHeight;
		llMediator = new LinearLayout(vContent.getContext());
		// Bottom gravity pins the content to the bottom; the rest of this layer shows the
		// half-transparent black (alpha 0x7F of 0xFF) and dismisses on tap.
		llMediator.setGravity(Gravity.BOTTOM);
		llMediator.setBackgroundColor(Color.parseColor("#7F000000"));
		llMediator.addView(vContent);
		llMediator.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ViewGroup.LayoutParams containerLp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		FrameLayout flContainer = new FrameLayout(vContent.getContext());
		flContainer.addView(llMediator, containerLp);

		alphaAnimationIn = new AlphaAnimation(0, 1);
		alphaAnimationIn.setDuration(200l);
		alphaAnimationOut = new AlphaAnimation(1, 0);
		alphaAnimationOut.setDuration(200l);

		alphaAnimationOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The real window close waits for this 200 ms fade-out, so dismiss returns while
				// the panel is still visible.
				popupWindow.dismiss();
			}
		});

		// Relative to its own height, the content starts one full height below its place (y 1.0)
		// and slides to 0; the out animation runs the reverse.
		translateAnimationIn = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
		translateAnimationIn.setDuration(200l);
		translateAnimationOut = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		translateAnimationOut.setDuration(200l);

		// Focus lets the frame receive the back key; onKey returns false even after dismissing, so
		// the event is not consumed.
		flContainer.setFocusable(true);
		flContainer.setFocusableInTouchMode(true);
		flContainer.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_BACK:
						dismiss();
						break;
					}
				}
				return false;
			}
		});

		return flContainer;
	}

	@Override
	public void show(T data) {
		// Both animations are started before super.show fills the data and opens the window.
		llMediator.startAnimation(alphaAnimationIn);
		vContent.startAnimation(translateAnimationIn);
		super.show(data);
	}

	@Override
	public void dismiss() {
		llMediator.startAnimation(alphaAnimationOut);
		vContent.startAnimation(translateAnimationOut);
	}

	@Override
	public void setTitle(String title) {
		tvTitle.setText(title);
	}
}
