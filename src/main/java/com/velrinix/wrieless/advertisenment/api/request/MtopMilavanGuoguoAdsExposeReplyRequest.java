/*
 * Bundles the settings for "mtop.milavan.guoguo.ads.expose.reply" version "1.0" with the
 * parameters utArgs and account. Each value is stored in a mutable field behind a getter and
 * setter pair that does no validation.
 */
package com.velrinix.wrieless.advertisenment.api.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class MtopMilavanGuoguoAdsExposeReplyRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.guoguo.ads.expose.reply";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = true;

    private String utArgs = null;

    /**
     * Starts as the string "0" rather than null, unlike account in the click and expose-mreply
     * requests, so getAccount returns "0" if setAccount was never called; passing null to the
     * setter still stores null.
     */
    private String account = "0";

    static {
        ComponentRegistry.register(-1495748835);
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
