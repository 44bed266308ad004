/*
 * Value object for one album image as read from the media store. PhotoChooseHelper puts the same
 * file path in both path fields.
 */
package com.alibaba.mobileim.ui.multi.common;

import java.io.Serializable;

/**
 * 相册中的一张图片：媒体库id、图片路径、缩略图路径和加入时间（按时间、id分页读取）
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private long imageId;
	private String imagePath;
	private String thumbnailPath;
	/**
	 * Together with imageId, this orders items newest first in PhotoChooseHelper's paging queries
	 * and in its image-and-video merge.
	 */
	public long dateAdded;

	public ImageItem(long imageId, String imagePath, String thumbnailPath, long dateAdded) {
		this.imageId = imageId;
		this.imagePath = imagePath;
		this.thumbnailPath = thumbnailPath;
		this.dateAdded = dateAdded;
	}

	public long getImageId() {
		return imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public long getDateAdded() {
		return dateAdded;
	}
}
