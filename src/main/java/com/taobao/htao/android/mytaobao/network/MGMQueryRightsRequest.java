/*
 * Request data object for querying member rights; it sends only the fixed API name, version and
 * ecode/session flags and has no input parameters.
 */
package com.taobao.htao.android.mytaobao.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * @description 查询会员权益
 */
public class MGMQueryRightsRequest implements IMTOPDataObject {
	private String API_NAME = "mtop.tmall.overseas.member.mgm.queryRights";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = true;
	private boolean NEED_SESSION = true;

}
