/*
 * Gives the activity class that opens a chat from the @-message list, and builds the intent that
 * starts it for a given message.
 */
package tb;

import android.content.Context;
import android.content.Intent;
import com.alibaba.mobileim.conversation.YWMessage;

/**
 * @消息列表的操作定制：打开聊天的界面
 */
public interface CustomAtMsgOpenChattingAdvice {
    Class getChattingActivityClass();
    Intent getStartChatActivityIntent(Context context, String tribeId, String roundPlayId, YWMessage message);
}
