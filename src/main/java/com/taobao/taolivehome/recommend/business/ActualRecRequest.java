/*
 * Holds the parameters of the online video-list recommendation call, with the API name, version
 * and two flags fixed in private fields and the sent values in public ones.
 */
package com.taobao.taolivehome.recommend.business;

import java.util.HashMap;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ActualRecRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.mediaplatform.live.videolist.online.rec";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    public int deviceLevel;
    public String realAccountScoreMap;
    public String version;
    public HashMap<String, String> ext;
}
