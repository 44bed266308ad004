/*
 * Holds one page of review results: the rate list plus counts per feedback category and paging
 * totals, each behind a plain getter and setter.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.List;

public class MtopCommentResponseData {
	/**
	 * All the feed counts and total are Strings, so they must be parsed before any arithmetic, and
	 * they stay null when unset.
	 */
	private String feedAllCount;
	private String feedAppendCount;
	private String feedBadCount;
	private String feedGoodCount;
	private String feedNormalCount;
	private String feedPicCount;
	/**
	 * Null when unset, so iterate only after a null check.
	 */
	private List<RateItem> rateList;
	private String total;
	/**
	 * Unlike the counts, this is a primitive int: it reads 0 when unset, which a pager cannot tell
	 * apart from a result with no pages.
	 */
	private int totalPage;

	public List<RateItem> getRateList() {
		return rateList;
	}

	public void setRateList(List<RateItem> rateList) {
		this.rateList = rateList;
	}

	public String getFeedPicCount() {
		return feedPicCount;
	}

	public void setFeedPicCount(String feedPicCount) {
		this.feedPicCount = feedPicCount;
	}

	public String getFeedAllCount() {
		return feedAllCount;
	}

	public void setFeedAllCount(String feedAllCount) {
		this.feedAllCount = feedAllCount;
	}

	public String getFeedAppendCount() {
		return feedAppendCount;
	}

	public void setFeedAppendCount(String feedAppendCount) {
		this.feedAppendCount = feedAppendCount;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getFeedGoodCount() {
		return feedGoodCount;
	}

	public void setFeedGoodCount(String feedGoodCount) {
		this.feedGoodCount = feedGoodCount;
	}

	public String getFeedNormalCount() {
		return feedNormalCount;
	}

	public void setFeedNormalCount(String feedNormalCount) {
		this.feedNormalCount = feedNormalCount;
	}

	public String getFeedBadCount() {
		return feedBadCount;
	}

	public void setFeedBadCount(String feedBadCount) {
		this.feedBadCount = feedBadCount;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
