package com.taobao.android.purchase.kit.view.panel;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.purchase.kit.view.holder.PanelActionBarViewHolder;
import com.taobao.tao.purchase.ui.PurchaseViewInterceptor;
import com.taobao.htao.android.R;

/**
 * Base for slide-in panels whose header is an action bar view holder instead of a plain title.
 */
public abstract class SwipePanel<T> extends AbsPanel<T> {

	private PanelActionBarViewHolder viewHolder;

	public SwipePanel(Activity activity) {
		super(activity);
	}

	@Override
	public View getContainer() {
		View vContent = inflate();
		addActionBar(vContent);
		vContent.setFocusable(true);
		vContent.setFocusableInTouchMode(true);
		vContent.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back dismisses on key down, but returning false leaves the event unconsumed.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismiss();
					}
				}
				return false;
			}
		});
		return vContent;
	}

	@Override
	public void show(T data) {
		// Set before super.show so the animation applies to this showing.
		this.popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);
		super.show(data);
	}

	@Override
	public void confirm() {
	}

	public void addActionBar(View vContent) {

		viewHolder = getActionBarViewHolder();
		viewHolder.setPanel(this);

		((ViewGroup) vContent.findViewById(R.id.ll_action_bar)).addView(viewHolder.initView());
	}

	@Override
	public void setTitle(String title) {
		// Only valid after getContainer has run addActionBar; before that viewHolder is null.
		viewHolder.setTitle(title);
	}

	public PanelActionBarViewHolder getActionBarViewHolder() {
		// An injected holder for key 35 is used when one exists; otherwise the default holder is
		// created.
		PanelActionBarViewHolder viewHolder = (PanelActionBarViewHolder) PurchaseViewInterceptor.getMiscViewHolder(
				35, activity);
		if (viewHolder == null) {
			viewHolder = new PanelActionBarViewHolder(activity);
		}
		return viewHolder;
	}
}
