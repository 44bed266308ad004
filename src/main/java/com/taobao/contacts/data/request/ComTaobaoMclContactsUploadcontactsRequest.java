/*
 * Carries the parameters of one MTOP contact-upload call. The API name, version, ECODE flag and
 * session flag start at fixed defaults, while the contacts string stays null until setContacts
 * fills it. ContactsProcessBusiness builds one and sets only the contacts.
 */
package com.taobao.contacts.data.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * MTOP接口数据请求对象
 */
public class ComTaobaoMclContactsUploadcontactsRequest implements IMTOPDataObject {

    /**
     * Request metadata fields keep these defaults unless a setter changes them, and the upload
     * path in ContactsProcessBusiness never does.
     */
    private String API_NAME = "com.taobao.mcl.contacts.uploadcontacts";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * 上传的联系人
     */
    private String contacts = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

}
