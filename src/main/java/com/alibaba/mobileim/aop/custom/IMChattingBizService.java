/*
 * Lets chatting customization code reach the live chat page. It exposes the kit, conversation,
 * fragment, reply bar, input field, translate manager and title service, and offers actions to
 * refresh the message list, change the chat background and stop audio playback.
 */
package com.alibaba.mobileim.aop.custom;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.kit.chat.widget.IYWChattingReplyBar;
import com.alibaba.mobileim.kit.chat.widget.translate.IYWTranslateManager;

public interface IMChattingBizService {
    
    YWIMKit getIMKit();
    
    YWConversation getConversation();
    
    Fragment getFragment();
    
    IYWChattingReplyBar getChattingReplyBar();
    
    EditText getInputEditTextView();
    
    IYWTranslateManager getTranslateManager();
    
    IMChattingCustomTitleService getCustomTitleService();
    
    void notifyListViewDataSetChanged();
    
    void setChatBackground(Drawable drawable);
    
    void stopAudio();
}
