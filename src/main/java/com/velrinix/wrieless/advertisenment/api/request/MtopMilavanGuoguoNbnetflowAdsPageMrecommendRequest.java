/*
 * Carries the settings for "mtop.milavan.guoguo.nbnetflow.ads.page.mrecommend" version "1.0" and
 * two string parameters, condition and pageId, each null until its setter is called.
 */
package com.velrinix.wrieless.advertisenment.api.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

import tb.ComponentRegistry;

public class MtopMilavanGuoguoNbnetflowAdsPageMrecommendRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.milavan.guoguo.nbnetflow.ads.page.mrecommend";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;

    private boolean NEED_SESSION = true;

    private String condition = null;

    /**
     * Unlike the show requests, this class has no account field, so condition and pageId are the
     * only parameters it holds beside the API name, version and flags.
     */
    private String pageId = null;

    static {
        // Executes once when the class is first initialized, before any instance exists,
        // registering this class's own constant followed by the shared -350052935.
        ComponentRegistry.register(-795337636);
        ComponentRegistry.register(-350052935);
    }

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String aPI_NAME) {
        this.API_NAME = aPI_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String vERSION) {
        this.VERSION = vERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {
        this.NEED_ECODE = nEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean nEED_SESSION) {
        this.NEED_SESSION = nEED_SESSION;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
