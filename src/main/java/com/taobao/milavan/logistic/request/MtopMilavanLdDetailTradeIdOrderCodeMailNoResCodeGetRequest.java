/*
 * Describes one MTOP request: a fixed API name and version, two flags that both start true, and
 * six query fields that start unset. Callers fill the query fields through setters before the
 * request is sent. The header values can also be replaced on each instance, because they are
 * ordinary fields rather than constants.
 */
package com.taobao.milavan.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanLdDetailTradeIdOrderCodeMailNoResCodeGetRequest implements IMTOPDataObject {
    /**
     * These are instance fields, not static finals, so setAPI_NAME and setVERSION change only this
     * request object.
     */
    private String API_NAME = "mtop.milavan.ld.detail.tradeId.orderCode.mailNo.resCode.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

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

    /**
     * Every query field starts as null, so any field a caller never sets stays null.
     */
    private String mailNo = null;

    private String appName = null;

    private String extParams = null;

    private String resCode = null;

    public String getMailNo() {
        return this.mailNo;
    }

    public void setMailNo(String mailNo) {
        this.mailNo = mailNo;
    }


    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }


    public String getExtParams() {
        return this.extParams;
    }

    public void setExtParams(String extParams) {
        this.extParams = extParams;
    }

    public String getResCode() {
        return this.resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    private String orderCode = null;

    public String getOrderCode() {
        return this.orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    /**
     * This is a boxed Long so that an unset trade id stays null rather than reading as zero.
     */
    private Long tradeId = null;

    public Long getTradeId() {
        return this.tradeId;
    }

    public void setTradeId(Long tradeId) {
        this.tradeId = tradeId;
    }

}
