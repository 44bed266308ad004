/*
 * Declares what the tribe chat plugin can call on a chat screen: its host Activity and Context,
 * the at-mention icon and unhandled at-mention indicator views, pull-up loading state, footer
 * height, scrolling, the unread at-mention message, the top container view and its managers, the
 * conversation id, title setup and tid. Implementations own the views, and callers only get or
 * adjust them through these methods.
 */
package com.alibaba.mobileim.xplugin.tribe.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.xplugin.chatext.IChatTopContainerManager;
import com.alibaba.mobileim.xplugin.weex.IWXViewRenderManager;

public interface IChattingFragment {
    View getAtImage(View atImage);
    ImageView getAtUnDisposeView(View atMsgNoticeView);
    boolean isPullUpToLoad();
    void setPullUpToLoad(boolean bPullUpToLoad);
    boolean getUserVisibleHint();
    int getFooterViewHeight();
    void startActivity(Intent intent);
    Activity getActivity();
    Context getContext();
    void scrollToBottom(boolean cancelTranscript);
    Message getUnReadAtMsg();
    RelativeLayout getChatTopView();
    IWXViewRenderManager getWXViewRenderManager();
    IChatTopContainerManager getChatTopContainerManager();
    void setConversationId(String conversationId);
    void initTitle();
    long getTid();
}
