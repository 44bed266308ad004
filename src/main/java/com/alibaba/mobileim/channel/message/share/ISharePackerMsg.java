/*
 * Write side of a share message. ShareMsgPacker.unpackData calls every setter here except
 * setShareMsgItems, and it feeds setShareMsgType from a key that packData never writes.
 */
package com.alibaba.mobileim.channel.message.share;

import java.util.List;

/**
 * 解析分享消息时回写各字段
 */
public interface ISharePackerMsg extends IShareMsg {

	void setTitle(String title);

	void setImage(String image);

	void setText(String text);

	void setLink(String link);

	void setShareMsgItems(List<IShareMsgItem> shareMsgItems);

	void setShareMsgSubtype(int subtype);

	void setShareMsgType(int type);

	void setFeedId(long feedId);

	void setSnsId(long snsId);

	void setImgWidth(int width);

	void setImgHeight(int height);

	void setOriginalType(int type);

}
