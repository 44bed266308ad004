/*
 * Downloads to a caller-chosen directory and file name, taking the source from a file message or a
 * raw URL; results arrive through the callback.
 */
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * 文件下载：下载文件消息的文件，或直接按url下载到指定目录和文件名
 */
public abstract class YWFileManager {

	public abstract void downloadFile(YWMessage message, String targetFilePath, String targetFileName, IWxCallback callback);

	public abstract void downloadFile(String url, String targetFilePath, String targetFileName, IWxCallback callback);
}
