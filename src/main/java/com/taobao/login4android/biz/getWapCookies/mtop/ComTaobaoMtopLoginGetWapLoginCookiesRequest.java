/*
 * Describes the getWapLoginCookies request with mutable API name, version and two flags, both
 * defaulting to true. It also has a public apiReferer field with no accessor.
 */
package com.taobao.login4android.biz.getWapCookies.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginGetWapLoginCookiesRequest implements IMTOPDataObject {

    /**
     * Public and unset by default, so it stays null unless a caller assigns it directly.
     */
    public String apiReferer;

    private String API_NAME = "com.taobao.mtop.login.getWapLoginCookies";

    private String VERSION = "1.0";

    /**
     * Unlike the mock-login request, both the ecode and session flags default to true here.
     */
    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    public ComTaobaoMtopLoginGetWapLoginCookiesRequest() {

    }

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

}
