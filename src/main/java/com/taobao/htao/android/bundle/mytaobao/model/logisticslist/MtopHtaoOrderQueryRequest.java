/*
 * Paged query request handed to the mtop SDK through IMTOPDataObject. By default it holds the API
 * name "mtop.htao.orderQuery", version "1.0" and two flags set to true, along with pageNo,
 * pageSize, a country code and a language. Its first four fields have the same names and defaults
 * as those in MtopHtaoGetLogisticsDetailRequest, except for the API name string.
 */
package com.taobao.htao.android.bundle.mytaobao.model.logisticslist;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopHtaoOrderQueryRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.htao.orderQuery";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * pageNo and pageSize both default to 0. They are plain longs with no bounds check, so a zero
     * or negative value is kept exactly as given.
     */
    private long pageNo = 0;
    private String countryCode = null;
    private long pageSize = 0;
    private String lang = null;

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

    public long getPageNo() {
        return pageNo;
    }

    public void setPageNo(long pageNo) {
        this.pageNo = pageNo;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
