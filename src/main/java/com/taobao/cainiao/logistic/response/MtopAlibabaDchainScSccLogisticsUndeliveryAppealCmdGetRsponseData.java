package com.taobao.cainiao.logistic.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The reply to a delivery appeal, shown to the receiver.
 */
public class MtopAlibabaDchainScSccLogisticsUndeliveryAppealCmdGetRsponseData implements IMTOPDataObject {
    public String value;
}
