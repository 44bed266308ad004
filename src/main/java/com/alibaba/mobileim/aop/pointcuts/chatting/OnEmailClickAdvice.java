/*
 * Declares a single hook given the Activity, the email text and the clicked View.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.app.Activity;
import android.view.View;

/**
 * 消息中邮箱地址的点击，返回true表示已处理
 */
public interface OnEmailClickAdvice {
	boolean onEmailClick(Activity activity, String email, View view);
}
