/*
 * Describes a seller-recommendation call for the MTOP client: API name, version, two flags, an app
 * id and an untyped params object. The PARAM_KEY_* constants are key names and the
 * RECOMMEND_SELLERS_* constants are matching values, so callers can build params from them before
 * sending.
 */
package com.taobao.htao.android.bundle.home.model.seller;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoGetTaobaoRecommendSellerRequest implements IMTOPDataObject {
    /**
     * Key names for entries inside params; each one pairs with the value constant of the same role
     * below.
     */
    public static final String PARAM_KEY_TAB = "tab";
    public static final String PARAM_KEY_COUNT = "count";
    public static final String PARAM_KEY_PAGE_INDEX = "pageindex";

    /**
     * Values are strings, not numbers: tab type 800, a count of 3 sellers and page index 0.
     */
    public static final String RECOMMEND_SELLERS_TYPE_HOME = "800";
    public static final String RECOMMEND_SELLERS_COUNT = "3";
    public static final String RECOMMEND_SELLERS_PAGE_INDEX = "0";

    private String API_NAME = "mtop.relationrecommend.WirelessRecommend.recommend";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = false;
    /**
     * Defaults to true, so this call asks for a session unless a caller turns it off.
     */
    private boolean NEED_SESSION = true;

    private String appId = "YOUR_APP_ID";
    /**
     * Typed as Object, so any map or bean can be set; it stays null until setParams is called.
     */
    private Object params;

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

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

}
