package com.alibaba.mobileim.aop.pointcuts.conversation;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Hooks for the conversation-list Fragment. Unlike the chatting hooks, none of them receives a
 * conversation.
 */
public interface CustomConversationFragmentLifeCycleAdvice {
    public void onResume(Fragment fragment);

    public void onDestroy(Fragment fragment);

    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment);
}
