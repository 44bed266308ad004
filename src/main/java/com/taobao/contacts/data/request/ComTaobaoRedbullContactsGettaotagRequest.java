/*
 * Describes one call to the contacts tag API as an IMTOPDataObject, which
 * RequestForTaoFlagBusiness hands to RemoteBusiness.build. API_NAME, VERSION and the two flags
 * start with fixed values but have setters. contactsList stays null until
 * RequestForTaoFlagBusiness sets it, which it does only with a non-empty string.
 */
package com.taobao.contacts.data.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoRedbullContactsGettaotagRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.com.taobao.redbull.contacts.gettaotagV3";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    private String contactsList = null;

    public String getAPI_NAME() {
        return API_NAME;
    }
    public void setAPI_NAME(String API_NAME) {
        this.API_NAME=API_NAME;
    }
    public String getVERSION() {
        return VERSION;
    }
    public void setVERSION(String VERSION) {
        this.VERSION=VERSION;
    }
    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }
    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE=NEED_ECODE;
    }
    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }
    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION=NEED_SESSION;
    }

    public String getContactsList() {
        return contactsList;
    }

    public void setContactsList(String contactsList) {
        this.contactsList = contactsList;
    }
}
