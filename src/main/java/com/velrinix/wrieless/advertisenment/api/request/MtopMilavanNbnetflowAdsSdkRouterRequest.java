/*
 * Describes a call to "mtop.milavan.nbnetflow.ads.sdk.router" version "1.0". It holds no request
 * parameters at all, only the API name, the version and the NEED_ECODE and NEED_SESSION flags with
 * their getters and setters.
 */
package com.velrinix.wrieless.advertisenment.api.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class MtopMilavanNbnetflowAdsSdkRouterRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.nbnetflow.ads.sdk.router";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    /**
     * As in the ads requests, the session flag starts true and the ecode flag false; both are
     * per-instance fields, so changing one object leaves the others untouched.
     */
    private boolean NEED_SESSION = true;

    static {
        ComponentRegistry.register(-1600733183);
        ComponentRegistry.register(-350052935);
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String aPI_NAME) {
        this.API_NAME = aPI_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String vERSION) {
        this.VERSION = vERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {
        this.NEED_ECODE = nEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean nEED_SESSION) {
        this.NEED_SESSION = nEED_SESSION;
    }
}
