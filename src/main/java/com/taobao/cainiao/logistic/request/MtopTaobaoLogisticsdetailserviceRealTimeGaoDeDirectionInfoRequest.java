package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the courier's real-time route of a package (its order code): the start, current and
 * end points and the route walked and still to go.
 */
public class MtopTaobaoLogisticsdetailserviceRealTimeGaoDeDirectionInfoRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.logisticsdetailservice.realTimeGaoDeDirectionInfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    public String orderCode = null;
}
