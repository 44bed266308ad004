/*
 * Album entry for a video. It reuses ImageItem's id, paths and date, so videos sort and page
 * alongside images, and it adds the file path, duration and size read from the media store.
 */
package com.alibaba.mobileim.ui.multi.common;

/**
 * 相册中的一段视频：imagePath为首帧图，另有视频路径、时长（毫秒）和大小（字节）
 */
public class VideoItem extends ImageItem {
	private static final long serialVersionUID = 1L;

	private String videoPath;
	private long duration;
	private long size;

	public VideoItem(long imageId, String imagePath, String thumbnailPath, long dateAdded,
			String videoPath, long duration, long size) {
		super(imageId, imagePath, thumbnailPath, dateAdded);
		this.videoPath = videoPath;
		this.duration = duration;
		this.size = size;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public long getDuration() {
		return duration;
	}

	public long getSize() {
		return size;
	}
}
