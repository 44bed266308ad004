/*
 * Request object for the mtop.taobao.htao.hkwallet.isshow call at version 1.0, carrying the user
 * id as its one parameter. The API name, the version and the ecode flag (off) and session flag
 * (on) are instance fields with defaults, so each new request starts from those values and a
 * setter changes only its own instance.
 */
package com.taobao.htao.android.bundle.home.model.alipay;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoHtaoHkwalletIsshowRequest implements IMTOPDataObject {

    // API名
    private String API_NAME = "mtop.taobao.htao.hkwallet.isshow";
    // 参数
    private String userId;
    // 版本
    private String VERSION = "1.0";
    // 是否需要ECODE
    private boolean NEED_ECODE = false;

    /**
     * Starts true while NEED_ECODE starts false; either can be changed per instance.
     */
    private boolean NEED_SESSION = true;

    public MtopTaobaoHtaoHkwalletIsshowRequest() {
        super();
    }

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
