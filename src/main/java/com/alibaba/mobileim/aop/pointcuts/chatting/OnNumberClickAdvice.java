/*
 * Declares a single hook given the Activity, the number text, the clicked View and an
 * isPhoneNumber flag.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.app.Activity;
import android.view.View;

/**
 * 消息中号码的点击，返回true表示已处理
 */
public interface OnNumberClickAdvice {
	boolean onNumberClick(Activity activity, String number, View view, boolean isPhoneNumber);
}
