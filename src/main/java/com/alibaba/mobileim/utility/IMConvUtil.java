/*
 * Returns true for a conversation whose type value equals that of Tribe, HJTribe or AMPTribe, and
 * false for null; the second method also requires a non-null service object, which it only
 * null-checks.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;

public class IMConvUtil {
    public static boolean isTribeConversation(YWConversation conversation) {
        if (conversation == null) {
            return false;
        }
        return conversation.getConversationType().getValue()
                == YWConversationType.Tribe.getValue()
                || conversation.getConversationType().getValue()
                == YWConversationType.HJTribe.getValue()
                || conversation.getConversationType().getValue()
                == YWConversationType.AMPTribe.getValue();
    }

    public static boolean isTribeConvAndXIntergreted(YWConversation conversation, Object glxTribeService) {
        return isTribeConversation(conversation) && glxTribeService != null;
    }
}
