/*
 * Response wrapper whose getData narrows the inherited accessor to
 * MtopHtaoGetAreaInfoByIpResponseData, returning what setData stored, or null if never set.
 */
package com.taobao.htao.android.common.model.location;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopHtaoGetAreaInfoByIpResponse extends BaseOutDo {

	private MtopHtaoGetAreaInfoByIpResponseData data;

	@Override
	public MtopHtaoGetAreaInfoByIpResponseData getData() {
		return data;
	}

	public void setData(MtopHtaoGetAreaInfoByIpResponseData data) {
		this.data = data;
	}

}
