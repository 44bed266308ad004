/*
 * Plain mutable data holder for one gif search result. Each field has a matching getter and
 * setter, none of which validates or converts, so nulls and zero sizes pass through unchanged.
 */
package com.alibaba.mobileim.kit.gifseach.presenter.model;

/**
 * 表情搜索的一张 gif：原图与缩略图（静态、动态）地址、宽高、md5、大小，是否为动图
 */
public class GifModel {
	private String thumb;
	private String main;
	private int height;
	private int width;
	private String md5;
	private int size;
	private String gifThumb;
	/**
	 * Stored as an int; nothing in this class turns it into a boolean.
	 */
	private int is_animated;

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getMain() {
		return main;
	}

	public void setMain(String main) {
		this.main = main;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getGifThumb() {
		return gifThumb;
	}

	public void setGifThumb(String gifThumb) {
		this.gifThumb = gifThumb;
	}

	public int getIs_animated() {
		return is_animated;
	}

	public void setIs_animated(int is_animated) {
		this.is_animated = is_animated;
	}
}
