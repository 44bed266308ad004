/*
 * A Toast that shows a custom layout centred on screen for the short duration, with the given text
 * in the layout's R.id.toast_text view.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wxlib.util.SysUtil;
import com.taobao.htao.android.R;

public class CustomNotificationToast extends Toast {
	public CustomNotificationToast(Context context, int layout, String toastText) {
		super(context);
		// The layout is inflated with SysUtil.sApp rather than the passed context; it must contain
		// a TextView with id toast_text for the setText below.
		View view = LayoutInflater.from(SysUtil.sApp).inflate(layout, null);
		setView(view);
		setGravity(Gravity.CENTER, 0, 0);
		setDuration(Toast.LENGTH_SHORT);
		TextView textView = (TextView)view.findViewById(R.id.toast_text);
		textView.setText(toastText);
	}

	/**
	 * No view is set here, so the caller must supply one before showing.
	 */
	public CustomNotificationToast(Context context) {
		super(context);
	}
	
}
