/*
 * Text input layer. It stays hidden until onBeginAddText shows an empty single-line EditText in
 * the current colour. It hides again when the keyboard action fires or notifyFinishEdit is called.
 * Non-blank trimmed text and its colour are then handed to the StopAddTextListener. Colour picks
 * also update the colour of text already typed.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.mobileim.kit.photodeal.DealListeners;

/**
 * 文字输入层：贴纸层要求加字时显示输入框，输入完成后把文字交回贴纸层
 */
public class EditTextActionLayout extends FrameLayout implements
		DealListeners.BeginAddTextListener, ColorPickBox.ColorPickListener {


	private DealListeners.StopAddTextListener mStopAddTextListener;
	private EditText mEditText;
	/**
	 * Kept between sessions, so the next input starts in the last picked colour.
	 */
	private int mColor = Color.WHITE;

	public EditTextActionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEditText = new EditText(context);
		mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mEditText.setSingleLine();
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				notifyFinishEdit();
				return true;
			}
		});
		addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Hidden until a text session begins.
		setVisibility(GONE);
	}

	public void setmStopAddTextListener(DealListeners.StopAddTextListener listener) {
		mStopAddTextListener = listener;
	}

	@Override
	public void onBeginAddText() {
		// Clears the previous session's text.
		mEditText.setText("");
		mEditText.setTextColor(mColor);
		setVisibility(VISIBLE);
		mEditText.requestFocus();
	}

	@Override
	public void onColorPick(int color) {
		mColor = color;
		mEditText.setTextColor(color);
	}

	/** 结束输入：隐藏输入框，有文字时交给贴纸层 */
	public void notifyFinishEdit() {
		// The visibility check makes this act once per session; repeated calls return without
		// notifying again.
		if (getVisibility() != VISIBLE)
			return;
		setVisibility(GONE);
		// Text that is only whitespace trims to empty, so the layer hides and nothing is sent.
		String text = mEditText.getText().toString().trim();
		if (text.length() > 0 && mStopAddTextListener != null)
			mStopAddTextListener.onStopAddText(text, mColor);
	}
}
