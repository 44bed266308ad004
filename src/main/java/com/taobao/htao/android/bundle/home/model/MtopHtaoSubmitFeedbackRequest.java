/*
 * Feedback submission request implementing the mtop data object interface. It carries the API
 * name, version, and ecode and session flags alongside the feedback content, rate, type and client
 * version.
 */
package com.taobao.htao.android.bundle.home.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoSubmitFeedbackRequest implements IMTOPDataObject {
	
    /**
     * API name and version start at fixed values, but setters can replace them.
     */
    private String API_NAME = "mtop.htao.submitFeedback";

    private String VERSION = "2.0";

    /**
     * Both flags start true.
     */
    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;
    
    /**
     * Content starts null, rate and type start at 0, and clientVersion stays null until set.
     */
    private String content = null;
    
    private long rate = 0;
    
    private long type = 0;
    
    private String clientVersion;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getRate() {
		return rate;
	}

	public void setRate(long rate) {
		this.rate = rate;
	}

	public long getType() {
		return type;
	}

	public void setType(long type) {
		this.type = type;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
}
