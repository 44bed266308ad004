/*
 * Carries the mail id, the chosen service's type and name and a source number for the station's
 * change-package-service call, beside its API name, version and ecode and session flags.
 */
package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks the station to deliver a package the chosen way.
 */
public class MtopCnTdtradebusinessStationChangepackageserviceRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.cn.tdtradebusiness.station.changepackageservice";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public long mailId = 0;
    public String serviceType = null;
    public String serviceName = null;
    public int source = 0;
}
