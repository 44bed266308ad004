/*
 * Describes a flash-sale batch query for the MTOP client by carrying its API name, version and two
 * request flags. Every field is a plain mutable value with a getter and setter, so a caller can
 * change any of them before the request is sent.
 */
package com.taobao.htao.android.bundle.home.model.flashsale;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class FlashSaleRequest implements IMTOPDataObject{
    private String API_NAME = "mtop.msp.qianggou.queryBatch";
    private String VERSION = "3.2";
    /**
     * Both flags default to false, unlike the seller-recommendation request, which asks for a
     * session by default.
     */
    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = false;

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
}
