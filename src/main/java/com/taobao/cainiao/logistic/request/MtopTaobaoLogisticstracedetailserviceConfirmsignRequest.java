/*
 * Carries the order code, mail number and company code of the package whose signing is confirmed,
 * beside the call's API name, version and ecode and session flags.
 */
package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The receiver confirms that a package was signed for.
 */
public class MtopTaobaoLogisticstracedetailserviceConfirmsignRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.logisticstracedetailservice.confirmsign";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public String orderCode = null;
    public String mailNo = null;
    public String cpCode = null;
}
