/*
 * A title-bar action whose content is one view inflated from the updating layout. buildContentView
 * must run first: until it does, getView returns null, and the enable, visibility and
 * click-listener calls return without doing anything.
 */
package com.alibaba.mobileim.kit.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.qui.component.titlebar.TitleBarAction;

public class UpdatingAction extends TitleBarAction {
	private TextView textView;
	View view;

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (view == null) {
			return;
		}
		view.setEnabled(enabled);
	}

	@Override
	protected View buildContentView(Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.aliwx_updateing_layout, null);
		return view;
	}

	@Override
	protected void setVisible(boolean visible) {
		if (view == null) {
			return;
		}
		// GONE rather than INVISIBLE, so a hidden action takes up no room in the title bar.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setActionListener(View.OnClickListener listener) {
		if (view == null) {
			return;
		}
		view.setOnClickListener(listener);
	}

}
