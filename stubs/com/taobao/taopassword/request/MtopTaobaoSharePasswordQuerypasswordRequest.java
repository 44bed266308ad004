/*
 * Stand-in for the maker's share password SDK (taopassword request): the API gateway request that
 * resolves a copied password.
 */
package com.taobao.taopassword.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoSharePasswordQuerypasswordRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.sharepassword.querypassword";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    private String passwordContent = null;
    private String passwordType = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getPasswordContent() {
        return passwordContent;
    }

    public void setPasswordContent(String passwordContent) {
        this.passwordContent = passwordContent;
    }

    public String getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(String passwordType) {
        this.passwordType = passwordType;
    }
}
