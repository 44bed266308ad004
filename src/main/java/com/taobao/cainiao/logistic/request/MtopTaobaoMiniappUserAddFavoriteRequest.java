/*
 * Carries the mini app's id for the follow call, beside its API name, version and the flags asking
 * for ecode and session.
 */
package com.taobao.cainiao.logistic.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Makes the user follow the mini app.
 */
public class MtopTaobaoMiniappUserAddFavoriteRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.miniapp.user.addFavorite";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public long miniapp_id = 0;
}
