package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the gateway how many of the user's packages are in each state (waiting for pick-up,
 * delivering, in transit, not yet sent, signed lately).
 */
public class MtopMilavanLpcPackagemtopserviceQuerypackAggRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.lpc.packagemtopservice.querypackagg";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /** the app the counts are asked for */
    public String appName = null;

}
