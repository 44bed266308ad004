/*
 * Carries the mock-login payload on a BaseOutDo envelope; data stays null until setData assigns
 * it.
 */
package com.taobao.login4android.biz.easylogin.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class ComTaobaoMtopLoginMockLoginResponse extends BaseOutDo {

	private ComTaobaoMtopLoginMockLoginResponseData data;

	public ComTaobaoMtopLoginMockLoginResponseData getData() {

		return data;
	}

	public void setData(ComTaobaoMtopLoginMockLoginResponseData data) {

		this.data = data;
	}

}
