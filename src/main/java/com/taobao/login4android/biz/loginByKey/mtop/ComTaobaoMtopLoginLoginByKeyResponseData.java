/*
 * MTOP response payload for the login-by-key call, holding only the login data model.
 */
package com.taobao.login4android.biz.loginByKey.mtop;

import com.taobao.login4android.biz.LoginDataModel;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginLoginByKeyResponseData implements IMTOPDataObject {
	public LoginDataModel model;
}
