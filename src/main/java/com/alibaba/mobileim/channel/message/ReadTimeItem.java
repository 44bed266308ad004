/*
 * Holds the read position of one conversation as plain fields with getters and setters, and
 * nothing is checked or derived. IChannelListener receives these items, one at a time or in lists,
 * when read times are answered or pushed. All fields stay null, false or 0 until a setter runs.
 */
package com.alibaba.mobileim.channel.message;

/**
 * 一个会话（单聊或群）的已读位置：对方 id 和最后读到的消息
 */
public class ReadTimeItem {

	private String contact;
	private boolean isTribe;
	private MessageItem lastMsgItem;
	private int lastMsgTime;
	private int msgCount;
	private int timeStamp;

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public boolean isTribe() {
		return isTribe;
	}

	public void setIsTribe(boolean isTribe) {
		this.isTribe = isTribe;
	}

	public MessageItem getLastMsgItem() {
		return lastMsgItem;
	}

	public void setLastMsgItem(MessageItem lastMsgItem) {
		this.lastMsgItem = lastMsgItem;
	}

	public int getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(int lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public int getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(int timeStamp) {
		this.timeStamp = timeStamp;
	}

}
