/*
 * Declares four search hooks, each taking the conversation list Fragment; getCustomSearchView also
 * receives a View.OnClickListener.
 */
package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 会话列表的搜索定制
 */
public interface CustomConversationFragmentAdvice {
	boolean enableSearchConversations(Fragment fragment);
	boolean initSearchData(Fragment fragment);
	boolean onBeginSearch(Fragment fragment);
	View getCustomSearchView(Fragment fragment, View.OnClickListener listener);
}
