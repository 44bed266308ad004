/*
 * Button that can switch to the shared icon font when it is attached, and that stops honouring
 * layout requests once it has been sized. onSizeChanged sets mIsBlockRequest the first time both
 * width and height are positive, and requestLayout checks that flag, so later changes no longer
 * trigger a relayout.
 */
package com.taobao.weapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.taobao.weapp.WeAppResourceManager;

public class WeBasicButton extends Button {
	private String mTypeface;
	/**
	 * Turns true once and is never cleared in this class; while it is false, requestLayout behaves
	 * normally.
	 */
	private boolean mIsBlockRequest = false;

	public WeBasicButton(Context context, AttributeSet attrs, int defStyleAttr, String mTypeface) {
		super(context, attrs, defStyleAttr);
		this.mTypeface = mTypeface;
	}

	public WeBasicButton(Context context, AttributeSet attrs, String mTypeface) {
		super(context, attrs);
		this.mTypeface = mTypeface;
	}

	public WeBasicButton(Context context, String mTypeface) {
		super(context);
		this.mTypeface = mTypeface;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Both conditions must hold: the typeface string must equal "iconfont" exactly, and the
		// resource manager must already hold a typeface. Otherwise the default font stays.
		if ("iconfont".equals(mTypeface) && WeAppResourceManager.getInstance().getTypeface() != null) { // 字体
			setTypeface(WeAppResourceManager.getInstance().getTypeface());
			//  android:includeFontPadding="false"
			setIncludeFontPadding(false);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!mIsBlockRequest && w > 0 && h > 0) {
			mIsBlockRequest = true;
		}
	}

	/** 第一次有宽高值之后不在重新测量 */
	@Override
	public void requestLayout() {
		if (!mIsBlockRequest) {
			super.requestLayout();
		}
	}
}
