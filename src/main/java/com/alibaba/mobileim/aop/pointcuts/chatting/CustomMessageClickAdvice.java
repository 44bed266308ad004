/*
 * Callbacks for taps and long presses on chat messages, each returning a boolean, plus a
 * per-fragment switch for enlarging text on double click.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Advice;
import com.alibaba.mobileim.conversation.YWMessage;

public interface CustomMessageClickAdvice extends Advice {
	public boolean onMessageClick(Fragment fragment, YWMessage message);
	public boolean onMessageLongClick(Fragment fragment, YWMessage message);
	public boolean enableDoubleClickEnlargeMessageText(Fragment fragment);
}
