/*
 * Static helper that gets a message's text for a conversation or notification by passing its four
 * arguments unchanged to IMUtil.getContent.
 */
package com.alibaba.mobileim.utils;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMUtil;

public class YWMessageUtil {

    /**
     * 获取消息体的内容
     */
    public static String getConvOrNotificationContent(YWMessage msg,
                                                      String shortCurrentUserId,
                                                      YWConversationType convType,
                                                      YWIMCore imcore) {
        // No logic is added here, so the result is whatever IMUtil.getContent returns or throws
        // for these same arguments.
        return IMUtil.getContent(msg,shortCurrentUserId,convType,imcore);
    }

}
