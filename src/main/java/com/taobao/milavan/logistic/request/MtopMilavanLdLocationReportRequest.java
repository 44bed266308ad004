package com.taobao.milavan.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Reports where the receiver is while taking a package from a station: the fix, its source type
 * ({@link com.taobao.milavan.logistic.business.LogisticDetailTrackBusiness#GPS_TYPE} and the
 * others), its accuracy in metres, the scene and the scene's params (a JSON object).
 */
public class MtopMilavanLdLocationReportRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.ld.location.report";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    public int locationType = 0;
    public double latitude = 0;
    public double longitude = 0;
    public int accuracy = 0;
    public String scene = null;
    public String params = null;
}
