package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks whether the station can still take a delivery to the door.
 */
public class MtopMilavanTdbusinessStadispatchValidStaStationCapacityRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.tdbusiness.stadispatch.validStaStationCapacity";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public long stationId = 0;
}
