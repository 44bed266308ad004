/*
 * Declares a search variant of ConversationAdapter that adds and overrides nothing and only
 * forwards its constructor arguments.
 */
package com.alibaba.mobileim.kit.conversation;

import android.app.Activity;

import com.alibaba.mobileim.aop.AspectConversationFragment;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.utility.UserContext;

import java.util.List;

/**
 * 会话搜索Adapter
 *
 */
public class ConversationSearchAdapter extends ConversationAdapter {

    public ConversationSearchAdapter(AspectConversationFragment conversationFragment,
            Activity activity, List<YWConversation> list, UserContext userContext) {
        // All behavior comes from ConversationAdapter, which receives the fragment, activity,
        // conversation list and user context in this same order.
        super(conversationFragment, activity, list, userContext);
    }

}
