/*
 * Marks an email address inside chat message text as a clickable span: its colour and underline
 * come from the chat fragment, and a click hands the span's text to that fragment. The fragment
 * and conversation are held weakly, so the span does nothing fragment-specific once the fragment
 * is gone.
 */
package com.alibaba.mobileim.kit.widget;

import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.chat.ChattingFragment;

import java.lang.ref.WeakReference;

public class EmailClickSpan extends ClickableSpan {
	private static final String TAG = "EmailClickSpan";
	
    private final WeakReference<Fragment> fragmentWeakReference;
    private final WeakReference<YWConversation> conversationWeakReference;
	/**
	 * Chooses the right-side (own message) or left-side link colour in updateDrawState.
	 */
	private final boolean self;
	/**
	 * When true, clicks are ignored.
	 */
	private final boolean isSelectMode;

	public EmailClickSpan(Fragment fragment, YWConversation conversation, boolean self, boolean isSelectMode) {
		this.fragmentWeakReference = new WeakReference<Fragment>(fragment);
		this.conversationWeakReference = new WeakReference<YWConversation>(conversation);
		this.self = self;
		this.isSelectMode = isSelectMode;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		Fragment fragment = fragmentWeakReference.get();
		// Without a live fragment the text is drawn with the inherited paint and no underline.
		if (fragment == null) {
			ds.setUnderlineText(false);
		} else {
			int colorId;
			if (self) {
				// The fragment is cast without a type check, so it must be a ChattingFragment. A
				// conversation-specific colour is tried first; the fragment's right link colour id
				// is the fallback, and a non-positive id means none.
				colorId = ((ChattingFragment) fragment).getCustomTextColor(conversationWeakReference.get(), true, 2);
				if (colorId <= 0) {
					colorId = ((ChattingFragment) fragment).getCustomRightLinkTextColorId();
				}
				if (colorId > 0) {
					ds.setColor(fragment.getContext().getResources()
							.getColor(colorId));
				} else {
					// With no custom colour id, the paint's default link colour is used.
					ds.setColor(ds.linkColor);
				}
			} else {
				colorId = ((ChattingFragment) fragment).getCustomTextColor(conversationWeakReference.get(), false, 2);
				if (colorId <= 0) {
					colorId = ((ChattingFragment) fragment).getCustomLeftLinkTextColorId();
				}
				if (colorId > 0) {
					ds.setColor(fragment.getContext().getResources()
							.getColor(colorId));
				} else {
					ds.setColor(ds.linkColor);
				}
				
			}
			ds.setUnderlineText(true);
		}
	}

	@Override
	public void onClick(View widget) {
		if (!isSelectMode) {
			// The widget's text must be a SpannableString; the span's own start and end give the
			// email text that was clicked.
			SpannableString sp = (SpannableString) ((TextView) widget).getText();
			int start = sp.getSpanStart(this);
			int end = sp.getSpanEnd(this);
			String clickString = sp.subSequence(start, end).toString();
			Fragment fragment = fragmentWeakReference.get();
			if (fragment != null && fragment instanceof ChattingFragment 
					&& ((ChattingFragment) fragment).onEmailClick(((ChattingFragment) fragment).getActivityWrapper(), clickString, widget)) {
				WxLog.d(TAG, "开发者实现了number自定义点击功能");
			}
		}
	}

}
