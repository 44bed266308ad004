/*
 * Holds the settings for "mtop.milavan.nbnetflow.offline.ad.preload" version "1.1" and four
 * parameters: condition, appName, pit and account. These have the same names, types and defaults
 * as in the ads show request; only the API name and the first registered constant differ. Each
 * field is read and replaced through its own getter and setter.
 */
package com.velrinix.wrieless.advertisenment.api.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class MtopMilavanNbnetflowOfflineAdPreloadRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.nbnetflow.offline.ad.preload";

    private String VERSION = "1.1";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = true;

    /**
     * Like appName below, condition is null until set, so a getter called first returns null.
     */
    private String condition = null;

    private String appName = null;

    /**
     * Both pit and account are longs that start at 0 and take any value, negatives included, since
     * setPit and setAccount check nothing.
     */
    private long pit = 0;

    private long account = 0;

    static {
        ComponentRegistry.register(1297003281);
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

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public long getPit() {
        return pit;
    }

    public void setPit(long pit) {
        this.pit = pit;
    }

    public long getAccount() {
        return account;
    }

    public void setAccount(long account) {
        this.account = account;
    }
}
