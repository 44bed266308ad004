/*
 * Describes one displayed image by remote url, local resource id and background colour string.
 */
package com.taobao.htao.android.bundle.home.model;

/**
 * 展示图片对象
 */
public class LandingDataInfo {

	private String imgurl;
	/**
	 * Left at 0 when never set.
	 */
	private int localRes;
	private String bgColor;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public int getLocalRes() {
		return localRes;
	}

	public void setLocalRes(int localRes) {
		this.localRes = localRes;
	}

	/**
	 * These accessors read and write the bgColor field.
	 */
	public String getBackgroundColor() {
		return bgColor;
	}

	public void setBackgroundColor(String bgColor) {
		this.bgColor = bgColor;
	}
}
