package com.alibaba.mobileim.channel.message;

/**
 * 文件传输消息：fileMeta 为文件描述的 JSON
 */
public interface IFileTransferMsg extends IMsg {

	String getFileMeta();
}
