package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks whether the user follows the mini app.
 */
public class MtopTaobaoMiniappIsMyFavorRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.miniapp.isMyFavor";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public long miniapp_id = 0;
}
