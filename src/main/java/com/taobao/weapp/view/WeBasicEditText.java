/*
 * EditText that can use the shared icon font and turns edits and focus changes into listener
 * callbacks. onTextChanged reports each non-empty edit through onInput and marks the text as
 * changed. onFocusChanged reports onFocus or onBlur and shows or hides the soft keyboard. On blur
 * it also sends onChange once if an edit was recorded since the last blur. All of these callbacks
 * and keyboard calls happen only while a listener is set.
 */
package com.taobao.weapp.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taobao.weapp.WeAppResourceManager;

/**
 * Base EditText
 */
public class WeBasicEditText extends EditText {
	private String mTypeface;
	private EditTextListener mEditTextListener;

	/**
	 * Set only when a listener received onInput, and cleared when onChange is delivered on blur.
	 */
	private boolean isChange = false;

	public WeBasicEditText(Context context, AttributeSet attrs, int defStyleAttr, String mTypeface) {
		super(context, attrs, defStyleAttr);
		this.mTypeface = mTypeface;
	}

	public WeBasicEditText(Context context, AttributeSet attrs, String mTypeface) {
		super(context, attrs);
		this.mTypeface = mTypeface;
	}

	public WeBasicEditText(Context context, String mTypeface) {
		super(context);
		this.mTypeface = mTypeface;
	}

	public static interface EditTextListener {
		void onFocus(EditText editText, String text);

		void onBlur(EditText editText, String text);

		void onChange(EditText editText, String text);

		void onInput(EditText editText, String text, int start, int before, int count);
	}

	/**
	 * Same effect as setListener: both replace the single stored listener.
	 */
	public void setEditTextListener(EditTextListener l) {
		mEditTextListener = l;
	}

	public void setListener(EditTextListener l) {
		mEditTextListener = l;
	}

	public void releaseListener() {// 释放EditTextListener
		mEditTextListener = null;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if ("iconfont".equals(mTypeface) && WeAppResourceManager.getInstance().getTypeface() != null) { // 字体
			setTypeface(WeAppResourceManager.getInstance().getTypeface());
			//  android:includeFontPadding="false"
			setIncludeFontPadding(false);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// A call where lengthBefore and lengthAfter are both zero changes no text, so it is not
		// reported.
		if (mEditTextListener != null && (lengthBefore + lengthAfter > 0)) {
			mEditTextListener.onInput(this, text.toString(), start, lengthBefore, lengthAfter);

			isChange = true;
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		InputMethodManager sysSer = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focused) {
			if (mEditTextListener != null) {
				mEditTextListener.onFocus(this, getEditableText().toString());
				getEditableText().toString();
				sysSer.showSoftInput(this, 0);
			}
		} else {
			if (mEditTextListener != null) {
				mEditTextListener.onBlur(this, getEditableText().toString());
				// The keyboard is hidden before onChange runs. onChange gets the same text as the
				// onBlur call just before it.
				sysSer.hideSoftInputFromWindow(getWindowToken(), 0);
				if (isChange) {
					isChange = false;
					mEditTextListener.onChange(this, getEditableText().toString());
				}
			}
		}
	}
}
