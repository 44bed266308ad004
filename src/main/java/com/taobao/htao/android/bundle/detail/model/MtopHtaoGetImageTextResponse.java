/*
 * Wraps the image-and-text payload in a single data field with a getter and setter.
 */
package com.taobao.htao.android.bundle.detail.model;

public class MtopHtaoGetImageTextResponse {
	private MtopHtaoGetImageTextResponseData data;

	public MtopHtaoGetImageTextResponseData getData() {
		return data;
	}

	public void setData(MtopHtaoGetImageTextResponseData data) {
		this.data = data;
	}
}
