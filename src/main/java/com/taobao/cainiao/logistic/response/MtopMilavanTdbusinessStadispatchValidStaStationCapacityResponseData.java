package com.taobao.cainiao.logistic.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Whether the station can deliver to the door, and why not.
 */
public class MtopMilavanTdbusinessStadispatchValidStaStationCapacityResponseData implements IMTOPDataObject {
    public boolean canOperate;
    public String errMsg;
}
