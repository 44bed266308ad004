package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Saves the receiver's rating of a package's service: the scene, the rated order and the
 * answers, the last two as JSON.
 */
public class MtopTaobaoWuliupingjiaServiceSavePingjiaRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.wuliupingjia.service.savePingjia";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public long sceneId = 0;
    public String pingjiaOrderDTO = null;
    public String pingjiaDetailRequestDTOList = null;
}
