/*
 * Request data object for the cleanup query API. CartCleanBusiness.queryItemsForClean always sets
 * source, and sets p and exParams depending on the query type. The getters and setters mirror the
 * public fields.
 */
package com.taobao.android.trade.cart.clean.business.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 网络请求类
 *
 */
public class CartCleanQueryItemsRequest implements IMTOPDataObject {

    public static final String API_NAME = "mtop.trade.querybag.cleanupcard";

    private static final String VERSION = "1.0";
    private static final boolean NEED_ECODE = true;
    private static final boolean NEED_SESSION = true;

    /**
     * Set only for a pagination query; it stays null for a first query and for a query after
     * delete.
     */
    public String p;
    public String feature;
    /**
     * Defaults to true, and queryItemsForClean never changes it, so every query it sends has the
     * flag set.
     */
    public boolean isPage = true;
    public String source;
    public String exParams;

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public boolean isPage() {
        return isPage;
    }

    public void setPage(boolean isPage) {
        this.isPage = isPage;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExParams() {
        return exParams;
    }

    public void setExParams(String exParams) {
        this.exParams = exParams;
    }
}
