/*
 * Response wrapper whose getData narrows the inherited accessor to
 * MtopAtlasGetBaseUpdateListResponseData, returning what setData stored, or null if never set.
 */
package com.taobao.htao.android.common.model.mtl;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopAtlasGetBaseUpdateListResponse extends BaseOutDo {

	private MtopAtlasGetBaseUpdateListResponseData data;

	@Override
	public MtopAtlasGetBaseUpdateListResponseData getData() {
		return data;
	}

	public void setData(MtopAtlasGetBaseUpdateListResponseData data) {
		this.data = data;
	}

}
