/*
 * Parameter object for the portal-shop call. Four fields carry the API name, version and
 * ecode/session flags, and userId is the only other value. No field is validated, and every setter
 * overwrites its value as given.
 */
package com.taobao.htao.android.bundle.home.model.portalshop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoGetTaobaoPortalShopRequest implements IMTOPDataObject {
    /**
     * These defaults can be replaced through the setters, so one instance may target a different
     * API name or version than the one it starts with.
     */
    private String API_NAME = "mtop.htao.getTaobaoPortalShop";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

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

    /**
     * userId stays 0 until setUserId is called; it is a long here, while ClientInfo keeps its
     * userId as a String.
     */
    private long userId = 0;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

}
