/*
 * Request object for the mtop auto-login call: public fields carry the API name, version, ecode
 * and session flags, and login inputs such as device key, user id and auto-login token. Getters
 * and setters cover only the four call-level settings.
 */
package com.taobao.login4android.biz.autologin.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginAutoLoginRequest implements IMTOPDataObject{
	  public String API_NAME = "com.taobao.mtop.login.autoLogin";
	  public String VERSION = "1.0";
	  public boolean NEED_ECODE = false;
	  /**
	   * A session is requested by default, while the ecode is not.
	   */
	  public boolean NEED_SESSION = true;

	  public boolean needCookie = false;
	  public boolean needHavanaSsoToken = false;
	  
	  public String apiReferer;
	  /**
	   * These login inputs stay null until the caller fills them in.
	   */
	  public String deviceKey = null;
	  public String apdid = null;
	  public String umidToken = null;
	  public String userId = null;
	  public String autoLoginToken = null;
	  
	  public String getAPI_NAME() {
	    return API_NAME;
	  }
	  public void setAPI_NAME(String AP) {
	    API_NAME = AP;
	  }
	  public String getVERSION() {
	    return VERSION;
	  }
	  public void setVERSION(String VE) {
	    VERSION = VE;
	  }
	  public boolean isNEED_ECODE() {
	    return NEED_ECODE;
	  }
	  public void setNEED_ECODE(boolean NE) {
	    NEED_ECODE = NE;
	  }
	  public boolean isNEED_SESSION() {
	    return NEED_SESSION;
	  }
	  public void setNEED_SESSION(boolean NE) {
	    NEED_SESSION = NE;
	  }
}
