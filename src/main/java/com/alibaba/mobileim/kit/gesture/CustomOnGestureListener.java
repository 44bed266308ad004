/*
 * Keeps a context and account id in protected fields for subclasses and adds no gesture handling
 * of its own.
 */
package com.alibaba.mobileim.kit.gesture;

import android.content.Context;
import android.view.GestureDetector;

/**
 * IM界面根View的手势监听，记录当前界面和登录账号；默认不消费任何手势，View自己的触摸处理照常进行。
 */
public class CustomOnGestureListener extends GestureDetector.SimpleOnGestureListener {

	protected Context mContext;
	protected String mAccountId;

	public CustomOnGestureListener(Context context, String accountId) {
		mContext = context;
		mAccountId = accountId;
	}
}
