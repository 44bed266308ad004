/*
 * Request data object for the move-to-favorites cleanup API. CartCleanBusiness.moveToFavorForClean
 * fills source and p and sends it as a POST, leaving feature and exParams unset. The static
 * constants hold the API name, version and the NEED_ECODE and NEED_SESSION flags.
 */
package com.taobao.android.trade.cart.clean.business.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CartCleanMoveToFavorRequest implements IMTOPDataObject {

    public static final String API_NAME = "mtop.trade.addfavor.cleanupcard";

    private static final String VERSION = "1.0";
    private static final boolean NEED_ECODE = true;
    private static final boolean NEED_SESSION = true;


    /**
     * Holds the serialized {"operate":{"addFavorForCleanupCard":[...]}} payload.
     */
    public String p;
    public String feature;
    public String exParams;
    public String source;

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

    public String getExParams() {
        return exParams;
    }

    public void setExParams(String exParams) {
        this.exParams = exParams;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
