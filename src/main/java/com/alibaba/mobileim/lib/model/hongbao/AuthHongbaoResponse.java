/*
 * Adds a single success flag to BaseHongbaoResponse; it is false until setSuc runs.
 */
package com.alibaba.mobileim.lib.model.hongbao;

public class AuthHongbaoResponse extends BaseHongbaoResponse {
	private boolean isSuc;

	public boolean isSuc() {
		return isSuc;
	}

	public void setSuc(boolean isSuc) {
		this.isSuc = isSuc;
	}
}
