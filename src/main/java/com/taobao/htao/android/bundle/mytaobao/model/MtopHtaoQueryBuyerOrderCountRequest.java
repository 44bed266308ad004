/*
 * Holds the parameters for one call of the mtop.htao.queryBuyerOrderCount API: the API name, the
 * version, two flags and a buyer id, each behind a plain getter and setter.
 */
package com.taobao.htao.android.bundle.mytaobao.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * mtop.htao.queryBuyerOrderCount request
 */
public class MtopHtaoQueryBuyerOrderCountRequest implements IMTOPDataObject {
    /**
     * These are instance fields, not constants, so a setter changes the name or version only for
     * this one request object and leaves new instances at the defaults shown here.
     */
    private String API_NAME = "mtop.htao.queryBuyerOrderCount";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Stays 0 until setBuyerId is called; the setter stores any long, zero or negative included,
     * without checking it.
     */
    private long buyerId = 0l;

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

    public long getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(long buyerId) {
        this.buyerId = buyerId;
    }

}
