/*
 * Extends EditText so a paste can be handled by listeners instead of staying as text, and adds a
 * clickable right-side icon. A watcher added in the constructor compares each insertion with the
 * clipboard and, when the paste listener handles it, deletes the inserted text after the change. A
 * context-menu paste can instead go wholly to the smiley listener.
 */
package com.alibaba.mobileim.ui.common.clipboard;

import com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ClipboardEditText extends EditText {
	private Handler handler = new Handler(Looper.getMainLooper());
	private OnPasteListener onPasteListener;
	private OnPasteSmilyListener onPasteSmilyListener;
	private boolean isPasteSmily;
	public ClipboardEditText(Context context) {
		this(context,null);
	}

	public ClipboardEditText(Context context, AttributeSet attr) {
		super(context,attr);

		super.addTextChangedListener(ClipTextWatcher);
	}
	
	public void setOnPasteListener(OnPasteListener onPasteListener) {
		this.onPasteListener = onPasteListener;
	}
	public void setOnPasteSmilyListener(OnPasteSmilyListener onPasteSmilyListener){
		this.onPasteSmilyListener = onPasteSmilyListener;		
	}
	
	public void setText(String text){
		super.setText(text);
	}
	
	// Removes pasted clipboard text again when the paste listener handled it (e.g. as an image)
	private TextWatcher ClipTextWatcher = new TextWatcher() {
		private String clipContent;
		private boolean needReplace;
		private int pasteStart;
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reset on every change; the removal in afterTextChanged re-enters with count 0, so
			// needReplace stays false and nothing more is removed.
			needReplace = false;
			if(onPasteListener!=null){
				ClipboardManager cm = (ClipboardManager) getContext()
		                .getSystemService(Context.CLIPBOARD_SERVICE);
		        boolean hasClip = cm.hasText();
		        if (hasClip ) {
		            clipContent = cm.getText().toString();
		            // This matches only when the text just inserted is the clipboard text.
		            if(count > 0 && count == clipContent.length()
		            		&& s.subSequence(start, start + count).toString().equals(clipContent)){
		            	// Kept so afterTextChanged deletes exactly the pasted span; e.g. a
		            	// 20-character paste at offset 5 removes offsets 5 to 25.
		            	pasteStart = start;
		            	needReplace = onPasteListener.performPaste(ClipboardEditText.this);
		            }
		        }
			} 
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {		
			String textContent = s.toString();
			if(!TextUtils.isEmpty(clipContent)){
				// Deletes only if the clipboard text still sits at pasteStart; otherwise start is
				// -1 and the text stays.
				int start = textContent.startsWith(clipContent, pasteStart) ? pasteStart : -1;
				if(start!=-1){
					if(needReplace){
						// Only the pasted text is removed. Editing s here fires this watcher
						// again through onTextChanged.
						s.replace(start, start + clipContent.length(), "");
					}
				}
			}			
		}
	};
	

	
	@Override
	public boolean onTextContextMenuItem(int id) {
		boolean result = false;
		// With a smiley listener set, the menu paste goes only to it and nothing is inserted here;
		// other items fall through to EditText.
		if(id == android.R.id.paste && onPasteSmilyListener!=null){
			onPasteSmilyListener.onPaste(this);
			result = true;
		} else{
			result = super.onTextContextMenuItem(id);
		}

		return result;

	}
	


	private OnEditTextDrawableClickListener mRightDrawableClickListener;
	private ChattingReplayBar mChattingReplayBar;

	/** 所在的聊天输入栏 */
	public void setChattingReplyBar(ChattingReplayBar chattingReplayBar) {
		mChattingReplayBar = chattingReplayBar;
	}

	/** 输入框右侧图标，没有时为null */
	public Drawable getRightDrawable() {
		return getCompoundDrawables()[2];
	}

	/**
	 * 设置输入框右侧图标，点击图标时回调listener
	 */
	public void setRightDrawable(Drawable rightDrawable, OnEditTextDrawableClickListener listener) {
		if (rightDrawable != null) {
			// setCompoundDrawables uses the bounds as given, so they are set first, at the icon's
			// intrinsic size.
			rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
		}
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], rightDrawable, drawables[3]);
		mRightDrawableClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable right = getCompoundDrawables()[2];
		// A release at or right of the icon's left edge, measured inward from the right padding,
		// is a click; e.g. width 300, padding 10, icon 40 gives x of 250 or more. It is consumed,
		// not passed to EditText.
		if (right != null && mRightDrawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
			mRightDrawableClickListener.onDrawableClick(this);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
