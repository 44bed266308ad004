/*
 * Holder for one album folder that PhotoChooseHelper fills. The count comes from the media-store
 * scan, while imageList starts empty and grows page by page.
 */
package com.alibaba.mobileim.ui.multi.common;

import java.util.List;

/**
 * 相册中的一个目录：目录id、名称、图片数和已读出的图片列表
 */
public class ImageBucket {
	private String bucketId;
	private String bucketName;
	private int count;
	/**
	 * Pages are appended directly into this shared list, so it can hold fewer items than count.
	 */
	private List<ImageItem> imageList;

	public String getBucketId() {
		return bucketId;
	}

	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketName(String bucketName) {
		this.bucketName = bucketName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<ImageItem> getImageList() {
		return imageList;
	}

	public void setImageList(List<ImageItem> imageList) {
		this.imageList = imageList;
	}
}
