/*
 * Typed response for the wallet show call, holding its payload as a
 * MtopTaobaoHtaoHkwalletIsshowResponseData.
 */
package com.taobao.htao.android.bundle.home.model.alipay;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopTaobaoHtaoHkwalletIsshowResponse extends BaseOutDo {
	private MtopTaobaoHtaoHkwalletIsshowResponseData data;

	/**
	 * Returns the typed payload, so callers holding this type need no cast.
	 */
	@Override
	public MtopTaobaoHtaoHkwalletIsshowResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoHtaoHkwalletIsshowResponseData data) {
		this.data = data;
	}
}
