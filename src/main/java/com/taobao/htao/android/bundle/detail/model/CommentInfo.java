/*
 * Groups the review summary of an item: a CommonItemInfo, a list of CommentTag entries and a total
 * count.
 */
package com.taobao.htao.android.bundle.detail.model;

import java.util.ArrayList;

public class CommentInfo {
	private CommonItemInfo item;
	private ArrayList<CommentTag> tags;
	/**
	 * A primitive long, so it reads 0 when never set.
	 */
	private long total;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public CommonItemInfo getItem() {
		return item;
	}

	public void setItem(CommonItemInfo item) {
		this.item = item;
	}

	public ArrayList<CommentTag> getTags() {
		return tags;
	}

	public void setTags(ArrayList<CommentTag> tags) {
		this.tags = tags;
	}

}
