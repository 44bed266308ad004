/*
 * Plain set of public boolean flags describing a detail item. With no logic or defaults, each flag
 * reads false until something sets it.
 */
package com.taobao.htao.android.bundle.detail.model;

public class DetailFeatureInfo {
    public boolean hasCardCoupon;
    public boolean hasServiceCoupon;
    public boolean hasMeal;
    public boolean hasCombo;
    public boolean hasMobileDesc;
    public boolean hasSku;
    public boolean hasQualification;
    public boolean hideProductProperty;
    public boolean showSku;
    public boolean hideComments;
    public boolean hideQuantity;
    public boolean hideShopDsr;
    public boolean makeup;
    public boolean secKill;
}
