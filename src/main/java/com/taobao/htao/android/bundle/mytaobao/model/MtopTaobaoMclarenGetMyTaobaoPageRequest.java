/*
 * Holds the parameters for one mtop.taobao.mclaren.getMyTaobaoPage call: API name, version, two
 * flags and a page name, each behind a plain getter and setter, laid out like
 * MtopHtaoQueryBuyerOrderCountRequest.
 */
package com.taobao.htao.android.bundle.mytaobao.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoMclarenGetMyTaobaoPageRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.mclaren.getMyTaobaoPage";
    private String VERSION = "1.0";
    /**
     * Both flags default to true and keep that value unless their setters are called on this
     * instance.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Null until setPageName is called; the setter stores whatever string it gets, null included.
     */
    private String pageName = null;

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

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
