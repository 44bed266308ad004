/*
 * Holds one associating-input reply: the seller nick and keyword it answers, the suggested
 * questions (each a msgId with its text), and the keyword's segmented words. Both lists start
 * empty rather than null. The setters store whatever list they are given, null included, and the
 * getters return the live lists, not copies.
 */
package com.alibaba.mobileim.lib.model.associatinginput;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次联想词请求的结果：对哪个卖家、哪个输入词，联想出的问题，以及输入词的分词（用来高亮）
 */
public class AssociatingInputBean {

	/** 联想出的一个问题 */
	public static class Question {
		private long msgId;
		private String content;

		public long getMsgId() {
			return msgId;
		}

		public void setMsgId(long msgId) {
			this.msgId = msgId;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	private String sellerNick;
	private String keyword;
	/**
	 * Starts empty, so a fresh bean can be iterated without a null check.
	 */
	private List<Question> associatingInputList = new ArrayList<Question>();
	private List<String> analysis = new ArrayList<String>();

	public String getSellerNick() {
		return sellerNick;
	}

	public void setSellerNick(String sellerNick) {
		this.sellerNick = sellerNick;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public List<Question> getAssociatingInputList() {
		return associatingInputList;
	}

	public void setAssociatingInputList(List<Question> associatingInputList) {
		// Replaces the reference without copying, so later changes to the caller's list show here.
		this.associatingInputList = associatingInputList;
	}

	public List<String> getAnalysis() {
		return analysis;
	}

	public void setAnalysis(List<String> analysis) {
		this.analysis = analysis;
	}
}
