/*
 * Read side of a share message. ShareMsgPacker.packData writes every getter into JSON except
 * getShareMsgItems.
 */
package com.alibaba.mobileim.channel.message.share;

import com.alibaba.mobileim.channel.message.IMsg;

import java.util.List;

/**
 * 分享消息：标题、图片、文字、链接等
 */
public interface IShareMsg extends IMsg {

	String getTitle();

	String getImage();

	String getText();

	String getLink();

	List<IShareMsgItem> getShareMsgItems();

	int getShareMsgSubtype();

	long getFeedId();

	long getSnsId();

	int getImgWidth();

	int getImgHeight();

	int getOriginalType();

}
