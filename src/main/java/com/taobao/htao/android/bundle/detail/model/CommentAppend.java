/*
 * Holds one appended follow-up to a review: its text, the paths of its pictures, a reply and an
 * interval in days. All four are plain getter and setter properties with no logic, and each stays
 * null until set.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.ArrayList;

public class CommentAppend {
	private ArrayList<String> appendFeedPicPathList;
	private String appendedFeedback;
	/**
	 * Kept as a String, so a caller wanting a number has to parse it.
	 */
	private String intervalDay;
	private String reply;

	public ArrayList<String> getAppendFeedPicPathList() {
		return appendFeedPicPathList;
	}

	public void setAppendFeedPicPathList(ArrayList<String> appendFeedPicPathList) {
		this.appendFeedPicPathList = appendFeedPicPathList;
	}

	public String getAppendedFeedback() {
		return appendedFeedback;
	}

	public void setAppendedFeedback(String appendedFeedback) {
		this.appendedFeedback = appendedFeedback;
	}

	public String getIntervalDay() {
		return intervalDay;
	}

	public void setIntervalDay(String intervalDay) {
		this.intervalDay = intervalDay;
	}

	public String getReply() {
		return reply;
	}

	public void setReply(String reply) {
		this.reply = reply;
	}

}
