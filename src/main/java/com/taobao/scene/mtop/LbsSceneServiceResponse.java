/*
 * Response wrapper for the scene service call, narrowing getData to the
 * LbsSceneServiceResponseData body that CommProxyProcess reads.
 */
package com.taobao.scene.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class LbsSceneServiceResponse extends BaseOutDo {
	
	private LbsSceneServiceResponseData data;
	
	@Override
	public LbsSceneServiceResponseData getData() {
		return data;
	}
	
	public void setData(LbsSceneServiceResponseData data) {
		this.data = data;
	}
}
