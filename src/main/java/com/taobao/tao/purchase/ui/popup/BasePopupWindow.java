/*
 * Builds a full-screen, focusable popup from a layout resource and routes its three exits: the
 * back button, the confirm button and the hardware back key. Subclasses fill the top bar in
 * addActionBar, which runs inside this constructor, and override confirm, onBack and onSystemBack.
 * Both back paths first dismiss the popup and then post their hook through a new Handler, so the
 * hook runs in a later message-loop turn, after the dismissal.
 */
package com.taobao.tao.purchase.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taobao.tao.purchase.core.R;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

public abstract class BasePopupWindow implements OnClickListener {
	protected View view;
	protected Context context;
	protected PopupWindow popupWindow;
	protected RelativeLayout rlActionBarContainer;
	protected View backView;
	protected RelativeLayout rlBottomBar;
	protected Button btnConfirm;

	public BasePopupWindow(Context context, int layoutId) {
		this.context = context;

		view = View.inflate(context, layoutId, null);
		rlActionBarContainer = (RelativeLayout) view.findViewById(R.id.rl_top_bar_container);
		rlBottomBar = (RelativeLayout) view.findViewById(R.id.ll_bottom_bar);

		// This runs from the superclass constructor, so a subclass's own fields are still
		// unassigned here. It must come before the back-button lookup, because that lookup
		// searches inside the container this call fills.
		addActionBar();

		backView = rlActionBarContainer.findViewById(R.id.btn_back);
		// The back button may be absent from the container, so the listener is only attached when
		// it is found.
		if (backView != null) {
			backView.setOnClickListener(this);
		}
		btnConfirm = (Button) view.findViewById(R.id.btn_save);
		btnConfirm.setOnClickListener(this);

		// The final true makes the window focusable, which is what lets the key listener below
		// receive the back key.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the ACTION_DOWN of the back key is acted on, so one press triggers one
				// dismissal. Returning false still leaves the event unconsumed.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					popupWindow.dismiss();
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							onSystemBack();
						}
					});
				}
				return false;
			}
		});
	}

	public void show(View parent, Component component) {
		popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	protected abstract void addActionBar();

	@Override
	public void onClick(View v) {
		// Compares by identity against the two views this class registered itself as the click
		// listener on.
		if (v == btnConfirm) {
			confirm();
		} else if (v == backView) {
			popupWindow.dismiss();
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					onBack();
				}
			});
		}
	}

	protected void confirm() {}

	protected void onBack() {}

	protected void onSystemBack() {}
}
