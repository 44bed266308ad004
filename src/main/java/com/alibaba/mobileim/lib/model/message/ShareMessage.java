/*
 * Carries shared content as a Message: a title, an image with its size, text, a link, feed and sns
 * ids, and nested items. It implements both the read interface and the fill interface for share
 * content. Every accessor is a plain field read or write, and nothing is validated, copied or
 * derived.
 */
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.channel.message.share.IShareMsg;
import com.alibaba.mobileim.channel.message.share.IShareMsgItem;
import com.alibaba.mobileim.channel.message.share.ISharePackerMsg;

import java.util.List;

/**
 * 本地存储、界面展示用的分享消息：分享字段同通道层的 ShareMsg
 */
public class ShareMessage extends Message implements IShareMsg, ISharePackerMsg {
	private String title;
	private String image;
	private String text;
	private String link;
	/**
	 * The image width and height stay 0 until they are set.
	 */
	private int imgWidth;
	private int imgHeight;
	private int originalType;
	private long feedId;
	private long snsId;
	/**
	 * One field backs two setters. setShareMsgSubtype and setShareMsgType both write here, so
	 * whichever runs last decides what getShareMsgSubtype returns.
	 */
	private int shareMsgSubtype;
	/**
	 * The list is stored and returned as the same object. A caller that changes the list after
	 * setting it also changes this message's items. The field is null until set.
	 */
	private List<IShareMsgItem> shareMsgItems;
	public ShareMessage(){
	};
	
	public ShareMessage(long localMessageId){
		super(localMessageId);
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void setTitle(String title) {
		this.title=title;
	}

	@Override
	public String getImage() {
		return image;
	}

	@Override
	public void setImage(String image) {
		this.image=image;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text=text;
	}

	@Override
	public String getLink() {
		return link;
	}

	@Override
	public void setLink(String link) {
		this.link=link;
	}

	@Override
	public List<IShareMsgItem> getShareMsgItems() {
		return shareMsgItems;
	}

	@Override
	public void setShareMsgItems(List<IShareMsgItem> shareMsgItems) {
		this.shareMsgItems=shareMsgItems;
	}

	@Override
	public int getShareMsgSubtype() {
		return shareMsgSubtype;
	}

	@Override
	public void setShareMsgSubtype(int subtype) {
		this.shareMsgSubtype=subtype;
	}

	/**
	 * Writes shareMsgSubtype, because the class has no separate type field.
	 */
	@Override
	public void setShareMsgType(int type) {
		this.shareMsgSubtype=type;
		
	}

	@Override
	public void setFeedId(long feedId) {
		this.feedId=feedId;
		
	}

	@Override
	public void setSnsId(long snsId) {
		this.snsId=snsId;
		
	}

	@Override
	public long getFeedId() {
		return this.feedId;
	}

	@Override
	public long getSnsId() {
		return this.snsId;
	}

	@Override
	public int getImgWidth() {
		return imgWidth;
	}

	@Override
	public void setImgWidth(int width) {
		this.imgWidth=width;
		
	}

	@Override
	public int getImgHeight() {
		return imgHeight;
	}

	@Override
	public void setImgHeight(int height) {
		this.imgHeight=height;
		
	}

	@Override
	public void setOriginalType(int type) {
		this.originalType=type;
	}

	@Override
	public int getOriginalType() {
		return this.originalType;
	}
	
}
