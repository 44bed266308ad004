/*
 * Adds two read-only values, getNodeName and getNodeSize, to file-transfer messages.
 */
package com.alibaba.mobileim.channel.message;

/**
 * 文件传输消息解析出的文件名和大小
 */
public interface IFileTransferDetailMsg extends IFileTransferMsg {

	String getNodeName();

	/** 文件大小，单位字节 */
	long getNodeSize();
}
