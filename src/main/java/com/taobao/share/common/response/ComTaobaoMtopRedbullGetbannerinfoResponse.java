/*
 * Holds one response's payload: getData, overriding the base response type, returns the typed data
 * field that setData stores.
 */
package com.taobao.share.common.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopRedbullGetbannerinfoResponse extends BaseOutDo {

	private ComTaobaoMtopRedbullGetbannerinfoResponseData data;

	@Override
	public ComTaobaoMtopRedbullGetbannerinfoResponseData getData() {
		return this.data;
	}

	public void setData(ComTaobaoMtopRedbullGetbannerinfoResponseData data) {
		this.data = data;
	}

}
