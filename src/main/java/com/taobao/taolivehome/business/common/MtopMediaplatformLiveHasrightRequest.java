/*
 * Describes a call to the mtop.mediaplatform.live.hasright API at version 1.0, for use where an
 * IMTOPDataObject is expected. It carries no business parameters, only the API name, the version
 * and two flags, each held in a mutable instance field with a getter and setter.
 */
package com.taobao.taolivehome.business.common;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformLiveHasrightRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.mediaplatform.live.hasright";
    private String VERSION = "1.0";
    /**
     * Both flags start true, and a setter changes them only on this instance.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
 public String getAPI_NAME(){
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME){
        this.API_NAME = API_NAME;
    }

    public String getVERSION(){
        return VERSION;
    }

    public void setVERSION(String VERSION){
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE(){
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE){
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION(){
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION){
        this.NEED_SESSION = NEED_SESSION;
    }
}
