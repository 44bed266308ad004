/*
 * Request parameter object for downloading one namespace's configuration. ConfigRequest sets the
 * name and version and passes it to the Mtop request builder, along with the API name, version and
 * flag defaults declared here.
 */
package com.taobao.orange.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * namespace的请求参数对象
 * 
 *
 */
public class NameSpaceInputDO implements IMTOPDataObject{
    
    private String API_NAME = "orange.querydata.downLoadNamespace";
    
    private String VERSION = "1.0";
    
    private boolean NEED_ECODE = false;
    
    private boolean NEED_SESSION = false;
    
    /**
     * Namespace name and its lowercase version, which is the requested configuration version and
     * is distinct from VERSION, the API version.
     */
    private String name = null;
    
    private String version = null;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
