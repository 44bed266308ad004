/*
 * Request object holding an API name, a version defaulting to "1.0", and the ext and
 * realAccountScoreMap strings; NEED_ECODE and NEED_SESSION start false with no setters.
 */
package com.taobao.taolivehome.recommend.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class RemoteRequest implements IMTOPDataObject {

    private String API_NAME;
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    public void setApiName(String API_NAME){
        this.API_NAME = API_NAME;
    }

    public void setVersion(String VERSION){
        this.VERSION = VERSION;
    }

    public String ext;

    public String realAccountScoreMap;
}
