package com.taobao.milavan.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks how many of the account's packages wait at the station of a package (its package center id),
 * for the station's business and whether it is a society station ("1").
 */
public class MtopMilavanCntsStationPackageNumGetRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.cnts.station.package.num.get";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;
    public String packageId = null;
    public String stationId = null;
    public String stationName = null;
    public String type = null;
    public String societyStation = null;
    public String account = null;
}
