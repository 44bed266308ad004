// Stand-in for the chat robot SDK (requests to the robot server for "cnbotbot" conversations).
// The robot's answers come back from its server as ordinary messages; with no server the
// request fails and only the user's own message stays in the chat.
package com.alibaba.mobileim.kit.robot;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.channel.EgoAccount;

public class ChatRobotSDKUtil {

    public static void requestRobotServer(YWConversation conversation, String text, EgoAccount account) {
        WxLog.w("ChatRobotSDKUtil", "robot server unreachable, request for "
                + (conversation == null ? null : conversation.getConversationId()) + " dropped");
    }
}
