/*
 * Receives the standard Android request code, result code and result Intent; data may be null when
 * the launched activity returned no result.
 */
package com.alibaba.mobileim.aop.pointcuts.chatting;

import android.content.Intent;
import com.alibaba.mobileim.conversation.YWMessage;
import java.util.List;

/**
 * 聊天界面的onActivityResult，messages为要发送的消息，返回true表示已处理
 */
public interface CustomChattingActivityResultAdvice {
	boolean onActivityResult(int requestCode, int resultCode, Intent data, List<YWMessage> messages);
}
