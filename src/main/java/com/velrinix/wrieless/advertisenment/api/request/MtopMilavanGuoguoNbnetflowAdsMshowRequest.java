/*
 * Holds the API name "mtop.milavan.guoguo.nbnetflow.ads.mshow", version "1.0", the two flags and
 * four parameters. Of these, condition and appName are strings, while account and scene are longs.
 * Getters return the stored field and setters overwrite it, with no range or null checks.
 */
package com.velrinix.wrieless.advertisenment.api.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class MtopMilavanGuoguoNbnetflowAdsMshowRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.guoguo.nbnetflow.ads.mshow";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = true;

    private String condition = null;

    private String appName = null;

    /**
     * A long here, whereas the reply requests keep account as a String, so a caller moving a value
     * between the two kinds must convert it; 0 is both the default and an accepted value.
     */
    private long account = 0;

    /**
     * Any long is accepted by setScene, negative values included, and 0 stays until it is
     * replaced.
     */
    private long scene = 0;

    static {
        ComponentRegistry.register(1804820314);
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

    public long getAccount() {
        return account;
    }

    public void setAccount(long account) {
        this.account = account;
    }

    public long getScene() {
        return scene;
    }

    public void setScene(long scene) {
        this.scene = scene;
    }
}
