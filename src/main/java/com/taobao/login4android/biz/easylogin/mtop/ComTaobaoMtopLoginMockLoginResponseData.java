/*
 * MTOP response payload for the mock-login call, holding only the login data model.
 */
package com.taobao.login4android.biz.easylogin.mtop;

import com.taobao.login4android.biz.LoginDataModel;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginMockLoginResponseData implements IMTOPDataObject {
	public LoginDataModel model;
}
