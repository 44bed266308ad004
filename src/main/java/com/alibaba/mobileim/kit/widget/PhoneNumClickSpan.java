/*
 * A clickable span over a number in chat text. It colours and underlines the number with the
 * chatting fragment's custom link colours and hands taps to that fragment. The fragment and
 * conversation are held weakly. Once the fragment is gone, the span draws without an underline and
 * ignores clicks. self selects the right-hand (own message) colours instead of the left-hand ones.
 */
package com.alibaba.mobileim.kit.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.chat.ChattingFragment;

import java.lang.ref.WeakReference;

public class PhoneNumClickSpan extends ClickableSpan {
	private static final String TAG = "PhoneNumClickSpan";
	private boolean isSelectMode=false;//区分是否是在选择模式下，点击数字不响应
	private WeakReference<Fragment> fragmentWeakReference;
	private WeakReference<YWConversation> conversationWeakReference;
	/**
	 * True selects the right-side colour lookups in updateDrawState.
	 */
	boolean self;
	/**
	 * Set to the span's text on every click that is not in select mode.
	 */
	String clickString;

	public PhoneNumClickSpan(Fragment fragment, YWConversation conversation,boolean self, boolean isSelectMode) {
		fragmentWeakReference = new WeakReference<Fragment>(fragment);
		conversationWeakReference = new WeakReference<YWConversation>(conversation);
		this.self=self;
		this.isSelectMode = isSelectMode;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// With no fragment, only the underline is turned off; the colour is left as it is.
		Fragment fragment = fragmentWeakReference.get();
		if(fragment == null) {
			ds.setUnderlineText(false);
			return;
		}
		if(self){
			// The fragment is cast without a check here, so it must be a ChattingFragment.
			ChattingFragment chattingFragment = (ChattingFragment) fragment;
			// A result of zero or less means no custom colour, so the side's link colour id is
			// tried next. If that is also not positive, the paint's default link colour is used.
			int customTextColorId = chattingFragment.getCustomTextColor(conversationWeakReference.get(),true, 3);
			if(customTextColorId<=0){
				customTextColorId = chattingFragment.getCustomRightLinkTextColorId();
			}
			if(customTextColorId>0){
				ds.setColor(fragment.getContext().getResources().getColor(customTextColorId));
			}else{
				ds.setColor(ds.linkColor);
			}
		}else{
			ChattingFragment chattingFragment = (ChattingFragment) fragment;
			int customTextColorId = chattingFragment.getCustomTextColor(conversationWeakReference.get(),false, 3);
			if(customTextColorId<=0){
				customTextColorId = chattingFragment.getCustomLeftLinkTextColorId();
			}
			if(customTextColorId>0){
				ds.setColor(fragment.getContext().getResources().getColor(customTextColorId));
			}else{
				ds.setColor(ds.linkColor);
			}
		}
		ds.setUnderlineText(true);
	}
	
	@Override
	public void onClick(View widget) {
		if(isSelectMode){
			return;
		}
		TextView tv = (TextView) widget;
		// The widget's text must be a SpannableString; the span's own start and end give the
		// tapped substring.
		SpannableString s = (SpannableString) tv.getText();
		clickString=s.subSequence(s.getSpanStart(this), s.getSpanEnd(this)).toString();
		Fragment fragment = fragmentWeakReference.get();
		if(fragment == null ) {
			return;
		}
		if(!(fragment instanceof ChattingFragment)) {
			return;
		}
		ChattingFragment chattingFragment = (ChattingFragment) fragment;
		FragmentActivity activity = chattingFragment.getActivityWrapper();
		// The return value only decides whether a debug line is logged.
		if(chattingFragment.onNumberClick(activity, clickString, tv, isMobilePhone(clickString))){
			WxLog.d(TAG, "开发者实现了number自定义点击功能");
		}
	}
	
	/**
	 * True for any 11-character string that starts with "1"; the other characters are not checked
	 * to be digits.
	 */
	private boolean isMobilePhone(String phoneNum){
		if(phoneNum.startsWith("1") && phoneNum.length()==11){
			return true;
		}
		return false;
	}
}
