/*
 * Request object for the category-name query API. It holds the API name, version "1.0", two flags
 * that start as true, and a categoryId, each readable and replaceable through its own getter and
 * setter.
 */
package com.velrinix.wrieless.advertisement.ui.recommend.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMilavanNbcommerceRecommendCategoryNameQueryRequest implements IMTOPDataObject {
    /**
     * These are instance fields, not constants: each new request starts with these values, and a
     * setter changes only that one object.
     */
    private String API_NAME = "mtop.milavan.nbcommerce.recommend.category.name.query";

    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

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

    // 以下为业务参数
    private long categoryId = 0;

    /**
     * Returns 0 until setCategoryId is called, since the field starts at 0.
     */
    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

}
