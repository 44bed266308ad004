package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Appeals a refused compensation for a package not delivered to the door.
 */
public class MtopAlibabaDchainScSccLogisticsUndeliveryAppealCmdGetRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.alibaba.dchain.sc.scc.logistics.undelivery.appeal.cmd.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public String mailNo = null;
    public String cpCode = null;
}
