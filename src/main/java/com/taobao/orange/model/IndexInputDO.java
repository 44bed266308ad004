/*
 * Request parameter object for the merged index query. IndexRequest fills the two client index
 * version fields and passes the object to the Mtop request builder. The API name, API version and
 * both flags travel with it as mutable fields that have defaults.
 */
package com.taobao.orange.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 索引文件的请求参数对象
 * 
 *
 */
public class IndexInputDO implements IMTOPDataObject{

    /**
     * Default API name and version; the setters let a single instance override them.
     */
    private String API_NAME = "orange.querydata.queryMergedIndex";
    
    private String VERSION = "1.0";
    
    private boolean NEED_ECODE = false;
    
    private boolean NEED_SESSION = false;
    
    /**
     * Both index versions start null and stay null unless IndexRequest sets them from its
     * constructor arguments, which may themselves be null.
     */
    private String clientAppIndexVersion = null;
    
    private String clientVersionIndexVersion = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getClientAppIndexVersion() {
        return clientAppIndexVersion;
    }

    public void setClientAppIndexVersion(String clientAppIndexVersion) {
        this.clientAppIndexVersion = clientAppIndexVersion;
    }

    public String getClientVersionIndexVersion() {
        return clientVersionIndexVersion;
    }

    public void setClientVersionIndexVersion(String clientVersionIndexVersion) {
        this.clientVersionIndexVersion = clientVersionIndexVersion;
    }

}
