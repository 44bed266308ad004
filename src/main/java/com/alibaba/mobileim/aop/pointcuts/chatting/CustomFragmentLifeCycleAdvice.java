/*
 * Hooks that follow a chat fragment through its lifecycle: init, onStart with the intent and
 * presenter, onActivityCreated, onResume and destruction. onBackPressed answers a back press with
 * a boolean.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.chat.presenter.ChattingDetailPresenter;

public interface CustomFragmentLifeCycleAdvice{
	public void init(Fragment fragment,YWConversation yWConversation);
	public void onStart(Fragment fragment,Intent intent,ChattingDetailPresenter chattingDetailPresenter);
    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment,YWConversation conversation);
    public void onResume(Fragment fragment,YWConversation conversation);
    public void onDestroy(Fragment fragment,YWConversation conversation);
    /**
     * A no-argument method separate from onDestroy(Fragment, YWConversation), so implementers must
     * provide both.
     */
    public void onDestory();
    public boolean onBackPressed(Fragment fragment);
}
