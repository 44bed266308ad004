/*
 * Hooks into the conversation-list fragment's lifecycle. onActivityCreated, onResume and onDestroy
 * each receive the fragment, and onInitFinished receives the IYWConversationFragment once the list
 * is initialized.
 */
package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.ui.IYWConversationFragment;

public interface CustomConversationFragmentLifeCycleAdvice {
    public void onResume(Fragment fragment);

    public void onDestroy(Fragment fragment);

    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment);

    /**
     * 会话列表初始化完成
     */
    public void onInitFinished(IYWConversationFragment conversationFragment);
}
