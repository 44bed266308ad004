package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the map's route service for the road route through the map's points (coordinates: the
 * points as JSON, in order); the answer gives one leg for each pair of neighbouring points.
 */
public class MtopTaobaoLogisticsdetailserviceQueryGaoDoDirectionInfoRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.logisticsdetailservice.queryGaoDoDirectionInfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    public String coordinates = null;
}
