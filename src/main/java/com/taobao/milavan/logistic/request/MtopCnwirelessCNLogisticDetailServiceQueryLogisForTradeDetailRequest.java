/*
 * Request object for the trade logistics query. Its fixed private fields name the API and version
 * and mark the call as needing ecode and a session. The only caller-set field is tradeId.
 */
package com.taobao.milavan.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the latest logistics state of a trade (queryLogisForTradeDetail).
 */
public class MtopCnwirelessCNLogisticDetailServiceQueryLogisForTradeDetailRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.cnwireless.CNLogisticDetailService.queryLogisForTradeDetail";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Starts as null; it is set only through setTradeId.
     */
    private String tradeId = null;

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }
}
