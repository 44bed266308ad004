/*
 * Implements the at-message open-chatting advice on BaseAdvice, passing its Pointcut to the
 * superclass. Both methods return null instead of an activity class or a start Intent.
 */
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.aop.BaseAdvice;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWMessage;

import tb.CustomAtMsgOpenChattingAdvice;

public class IMTribeAtPageOperation extends BaseAdvice implements CustomAtMsgOpenChattingAdvice {

	public IMTribeAtPageOperation(Pointcut pointcut) {
		super(pointcut);
	}

	@Override
	public Class getChattingActivityClass() {
		return null;
	}
	
	@Override
	public Intent getStartChatActivityIntent(Context context, String tribeId, String roundPlayId, YWMessage ywMessage) {
		return null;
	}
	
	
}
