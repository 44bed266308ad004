/*
 * Request object handed to the mtop SDK through IMTOPDataObject. By default it holds the API name
 * "mtop.htao.getLogisticsDetail", version "1.0" and two flags set to true. It also carries a trade
 * id, a seller user id, a country code and a language, and every one of these values can be
 * replaced through its setter.
 */
package com.taobao.htao.android.bundle.mytaobao.model.logisticsdetail;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoGetLogisticsDetailRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.htao.getLogisticsDetail";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * tradeId and sellerUserId default to 0, and countryCode and lang default to null. No setter
     * validates its input, so the getters return whatever the caller left or set.
     */
    private long tradeId = 0;
    private String countryCode = null;
    private String lang = null;
    private long sellerUserId = 0;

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

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public long getSellerUserId() {
        return sellerUserId;
    }

    public void setSellerUserId(long sellerUserId) {
        this.sellerUserId = sellerUserId;
    }
}
