/*
 * Carries the parameters of the config call, with the API name, version and two flags fixed in
 * private fields.
 */
package com.taobao.taolivehome.recommend.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 查询场景配置信息的接口。
 */
public class ConfigRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.mediaplatform.live.config";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     * ConfigBusiness sends this default unchanged, so every request asks for videoList.
     */
    public String type = "videoList";
}
