/*
 * A response envelope whose getData override narrows the return type of BaseOutDo to the detail
 * data, so callers need no cast.
 */
package com.taobao.htao.android.bundle.detail.model;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopHtaoGetItemDetailInfoResponse extends BaseOutDo {
	private MtopHtaoGetItemDetailInfoResponseData data;

	@Override
	public MtopHtaoGetItemDetailInfoResponseData getData() {
		return data;
	}

	public void setData(MtopHtaoGetItemDetailInfoResponseData data) {
		this.data = data;
	}
}
