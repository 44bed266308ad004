/*
 * Full-screen panel that shows the subclass layout with an action bar in its ll_action_bar view
 * and opens with a translucent window animation. The action bar holder comes from
 * PurchaseViewInterceptor when it supplies one; otherwise a default holder is built. The holder
 * carries the title and is linked back to this panel.
 */
package com.taobao.android.purchase.ext.event.panel;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.android.purchase.ext.event.panel.viewholder.PanelActionBarViewHolder;
import com.taobao.android.purchase.ext.protocol.PurchaseViewInterceptor;
import com.taobao.htao.android.R;

public abstract class SwipePanel<T> extends AbsPanel<T> {

	private PanelActionBarViewHolder viewHolder;

	public SwipePanel(Context context) {
		super(context);
	}

	@Override
	public View getContainer() {
		View vContent = inflate();
        // Runs during the super constructor; viewHolder has no initializer, so the value set here
        // survives, but adding "= null" to the field would wipe it.
        addActionBar(vContent);
		vContent.setFocusable(true);
		vContent.setFocusableInTouchMode(true);
		vContent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					// Back closes the window directly, with no animation of its own besides the
					// window style.
					dismiss();
				}
				return false;
			}
		});

		return vContent;
	}

	@Override
	public void show(T data) {
		// Set before super.show, since a PopupWindow applies its animation style when it is next
		// shown.
		popupWindow.setAnimationStyle(android.R.style.Animation_Translucent);

		super.show(data);
	}

    public void addActionBar(View vContent) {
		viewHolder = getActionBarViewHolder();
		viewHolder.setPanel(this);
        viewHolder.makeView(vContent.findViewById(R.id.ll_action_bar));
    }

	@Override
	public void setTitle(String title) {
		viewHolder.setTitle(title);
	}

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	@Override
	public void confirm() {

	}

	public PanelActionBarViewHolder getActionBarViewHolder(){
        // flag 1 selects the panel action bar view holder
        PanelActionBarViewHolder viewHolder =
                (PanelActionBarViewHolder) PurchaseViewInterceptor.getMiscViewHolder(1, mContext);
        // The cast means a non-null result of another type throws ClassCastException; null falls
        // back to the default holder.
        if (viewHolder == null) {
            viewHolder = new PanelActionBarViewHolder(mContext);
        }
        return viewHolder;
	}
}
