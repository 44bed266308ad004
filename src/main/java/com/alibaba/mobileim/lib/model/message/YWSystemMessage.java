/*
 * Extends Message with a recommender and a secondary text line. Both are plain fields, which
 * SystemMessage saves into and restores from the msgExInfo JSON.
 */
package com.alibaba.mobileim.lib.model.message;

/**
 * 系统消息（加好友、入群申请与邀请、群变动通知）：在普通消息之外带推荐人、群名等
 */
public class YWSystemMessage extends Message {

	/** 推荐（邀请）人 */
	private String recommender;
	/** 群相关的附加信息（json） */
	/** 副标题文字 */
	private String viceContent;

	public YWSystemMessage() {
	}

	public YWSystemMessage(android.database.Cursor cursor) {
		super(cursor);
	}

	public String getRecommender() {
		return recommender;
	}

	public void setRecommender(String recommender) {
		this.recommender = recommender;
	}

	public String getViceContent() {
		return viceContent;
	}

	public void setViceContent(String viceContent) {
		this.viceContent = viceContent;
	}
}
