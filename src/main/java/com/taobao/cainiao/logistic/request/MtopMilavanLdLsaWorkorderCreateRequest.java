package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Opens the customer's work order that hurries the courier of a package. The API name is a guess
 * (no file of the app names it).
 */
public class MtopMilavanLdLsaWorkorderCreateRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.ld.lsa.workorder.create";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public String mailNo = null;
    public long tradeId;
    public String orderCode = null;
}
