/*
 * Request data object for the mtop relation-recommend call. The first four fields hold the API
 * name, its version and whether the call needs ecode and session; each has a default that a setter
 * can override. The appId and params fields carry the request body.
 */
package com.taobao.android.filleritem.network;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopRelationrecommendWirelessRecommendRecommendRequest implements IMTOPDataObject {

	private String API_NAME = "mtop.relationrecommend.WirelessRecommend.recommend";
	private String VERSION = "1.0";
	private boolean NEED_ECODE=true;
	private boolean NEED_SESSION=true;

	/**
	 * Defaults to 0 until setAppId is called.
	 */
	private long appId = 0;

	/**
	 * Typed as Object, so any value is accepted and its shape is left to the caller.
	 */
	private Object params;

	public String getAPI_NAME() {
		return API_NAME;
	}

	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}

	public String getVERSION() {
		return VERSION;
	}

	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}

	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}

	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}

	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}

	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}

}
