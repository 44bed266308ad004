/*
 * Carries the API name "mtop.milavan.guoguo.ads.close.reply", version "1.0", the NEED_ECODE and
 * NEED_SESSION flags and four parameters. Each parameter has a getter and a setter that read or
 * overwrite one field with no checks. Unset string parameters stay null and accountType stays 0.
 */
package com.velrinix.wrieless.advertisenment.api.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class MtopMilavanGuoguoAdsCloseReplyRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.guoguo.ads.close.reply";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = true;

    private String extArgsMapper = null;

    private String utArgs = null;

    /**
     * This is a number, while account below is a String, so the two must be filled in different
     * forms; the default 0 cannot be told apart from a caller setting 0 on purpose.
     */
    private long accountType = 0;

    private String account = null;

    static {
        // Runs once when the class is initialized and passes two constants to
        // ComponentRegistry.register. The second, -350052935, is the same one registered by every
        // request class here, while the first differs per class.
        ComponentRegistry.register(923581161);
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

    public String getExtArgsMapper() {
        return extArgsMapper;
    }

    public void setExtArgsMapper(String extArgsMapper) {
        this.extArgsMapper = extArgsMapper;
    }

    public String getUtArgs() {
        return utArgs;
    }

    public void setUtArgs(String utArgs) {
        this.utArgs = utArgs;
    }

    public long getAccountType() {
        return accountType;
    }

    public void setAccountType(long accountType) {
        this.accountType = accountType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
