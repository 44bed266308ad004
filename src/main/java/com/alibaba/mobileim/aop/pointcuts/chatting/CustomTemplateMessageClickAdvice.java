/*
 * Declares a single hook that receives the Fragment, the clicked URL, whether the current user is
 * the sender, the clicked View and a callback.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.support.v4.app.Fragment;
import android.view.View;
import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 模板消息内容的点击，返回true表示已处理
 */
public interface CustomTemplateMessageClickAdvice {
	boolean clickTemplateContent(Fragment fragment, String url, boolean isSender, View view, IWxCallback callback);
}
