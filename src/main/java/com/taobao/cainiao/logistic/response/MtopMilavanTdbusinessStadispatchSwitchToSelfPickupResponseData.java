package com.taobao.cainiao.logistic.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Whether the package is now kept for pick-up.
 */
public class MtopMilavanTdbusinessStadispatchSwitchToSelfPickupResponseData implements IMTOPDataObject {
    public boolean result;
}
