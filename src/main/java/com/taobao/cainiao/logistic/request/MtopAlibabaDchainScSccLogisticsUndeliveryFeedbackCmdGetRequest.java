package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Tells the carrier that a package was not delivered to the door; the answer is the compensation dialog.
 */
public class MtopAlibabaDchainScSccLogisticsUndeliveryFeedbackCmdGetRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.dchain.sc.scc.logistics.undelivery.feedback.cmd.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public String mailNo = null;
    public String cpCode = null;
}
