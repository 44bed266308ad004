/*
 * Holds the request settings for the API named "mtop.milavan.guoguo.ads.click.reply" at version
 * "1.1", together with its two parameters, utArgs and account. Each value sits in a mutable
 * instance field behind a plain getter and setter pair. Callers fill the parameters through the
 * setters before handing the object on. Nothing is checked, so a parameter left unset stays null.
 */
package com.velrinix.wrieless.advertisenment.api.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class MtopMilavanGuoguoAdsClickReplyRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.guoguo.ads.click.reply";

    private String VERSION = "1.1";

    private boolean NEED_ECODE = false;

    /**
     * True here, while NEED_ECODE stays false; either flag can be flipped on one instance through
     * its setter without touching other instances.
     */
    private boolean NEED_SESSION = true;

    private String utArgs = null;

    private String account = null;

    static {
        ComponentRegistry.register(-1793209735);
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

    public String getUtArgs() {
        return utArgs;
    }

    public void setUtArgs(String utArgs) {
        this.utArgs = utArgs;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
