package com.taobao.cainiao.logistic.response;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Whether the station changed the package's delivery.
 */
public class MtopCnTdtradebusinessStationChangepackageserviceResponseData implements IMTOPDataObject {
    public boolean data;
}
