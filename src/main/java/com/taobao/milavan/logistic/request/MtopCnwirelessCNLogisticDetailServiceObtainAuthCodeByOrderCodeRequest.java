package com.taobao.milavan.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the gateway to send the package's pick-up code to the receiver by SMS.
 */
public class MtopCnwirelessCNLogisticDetailServiceObtainAuthCodeByOrderCodeRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.cnwireless.CNLogisticDetailService.obtainAuthCodeByOrderCode";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public String orderCode = null;
    public String mailNo = null;
}
