/*
 * A displayed message whose attached file reports its download state.
 */
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.conversation.YWMessageType;

/**
 * 带文件（语音、图片等）要下载的消息
 */
public interface IFileMessage extends IMessage {

	YWMessageType.DownloadState getDownloadState();
}
