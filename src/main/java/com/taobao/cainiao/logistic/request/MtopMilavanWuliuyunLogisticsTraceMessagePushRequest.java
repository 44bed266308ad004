package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Tells the gateway that the user opened a package's trace in a state (got, delivering, signed),
 * so that the package's trace messages are pushed to them.
 */
public class MtopMilavanWuliuyunLogisticsTraceMessagePushRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.wuliuyun.logistics.trace.message.push";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public String mailNo = null;
    public String cpCode = null;
    public String status = null;
}
