/*
 * Wraps the comment list reply; the payload sits in data, which stays null until set.
 */
package com.taobao.htao.android.bundle.detail.model;

/**
 * 评价列表接口的返回
 */
public class MtopCommentResponse {
	private MtopCommentResponseData data;

	public MtopCommentResponseData getData() {
		return data;
	}

	public void setData(MtopCommentResponseData data) {
		this.data = data;
	}
}
