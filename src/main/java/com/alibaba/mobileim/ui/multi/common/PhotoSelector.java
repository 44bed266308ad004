/*
 * Paging parameters for PhotoChooseHelper. The cursor is mutable: setStartTime and setStartId let
 * one selector move on to the next page, while the page size and the folder stay fixed.
 */
package com.alibaba.mobileim.ui.multi.common;

/**
 * 分页读取相册的条件：每页条数、游标（加入时间+媒体id，读取比游标更早的项）和目录id
 */
public class PhotoSelector {
	private int pageCount;
	private long startTime;
	private int offset;
	private long startId;
	private String bucketId;

	public PhotoSelector(int pageCount, long startTime, int offset, long startId, String bucketId) {
		this.pageCount = pageCount;
		this.startTime = startTime;
		this.offset = offset;
		this.startId = startId;
		this.bucketId = bucketId;
	}

	public int getPageCount() {
		return pageCount;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public int getOffset() {
		return offset;
	}

	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public String getBucketId() {
		return bucketId;
	}
}
