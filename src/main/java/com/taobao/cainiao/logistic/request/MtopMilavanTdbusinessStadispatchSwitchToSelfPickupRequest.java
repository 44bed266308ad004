package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the station to keep a package for pick-up by the receiver instead of delivering it.
 */
public class MtopMilavanTdbusinessStadispatchSwitchToSelfPickupRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.tdbusiness.stadispatch.switchToSelfPickup";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public String ggOrderId = null;
    public String nick = null;
}
