/*
 * Response wrapper whose getData narrows the inherited accessor to MtopOrderDoPayResponseData,
 * returning what setData stored, or null.
 */
package com.taobao.htao.android.common.model.alipay;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopOrderDoPayResponse extends BaseOutDo{

	private MtopOrderDoPayResponseData data ;

	@Override
	public MtopOrderDoPayResponseData getData() {
		return data;
	}

	public void setData(MtopOrderDoPayResponseData data) {
		this.data = data;
	}
}
