/*
 * Lists the known component tags, each with its server string. getComponentTagByDesc scans every
 * value with a case-sensitive equals, so "Address" gives UNKNOWN.
 */
package com.taobao.wireless.trade.mbuy.sdk.co;

/**
 * The "tag" of a business component in the order data; toString() gives the tag as the server
 * writes it.
 */
public enum ComponentTag {
    ADDRESS("address"),
    SERVICE_ADDRESS("serviceAddress"),
    TOWN_REMIND("townRemind"),
    DELIVERY_METHOD("deliveryMethod"),
    SHIP_DATE_PICKER("shipDatePicker"),
    INSTALLMENT("installment"),
    INSTALLMENT_PICKER("installmentPicker"),
    INSTALLMENT_TOGGLE("installmentToggle"),
    INVALID_GROUP("invalidGroup"),
    ITEM("item"),
    ITEM_INFO("itemInfo"),
    ITEM_PAY("itemPay"),
    AGG_ITEM_INFO("aggItemInfo"),
    AGG_ITEM_PAY("aggItemPay"),
    QUANTITY("quantity"),
    ORDER_INFO("orderInfo"),
    ORDER_GROUP("orderGroup"),
    ORDER_PAY("orderPay"),
    REAL_PAY("realPay"),
    SUBMIT_ORDER("submitOrder"),
    HELP_SHOPPING_SUBMIT("helpShoppingSubmit"),
    TERMS("terms"),
    TAX_INFO("taxInfo"),
    COUPON("coupon"),
    ACTIVITY("activity"),
    SHOP_PROMOTION_DETAIL("shopPromotionDetail"),
    OVERSEA_FEE_DESC("overseaFeeDesc"),
    FINAL_PAY("finalPay"),
    PRE_SELL_ADDRESS("preSellAddress"),
    SESAME_CREDIT_AGREEMENT("sesameCreditAgreement"),
    /**
     * UNKNOWN's own string also maps back to UNKNOWN, so a server tag of "unknown" and a missing
     * tag give the same result.
     */
    UNKNOWN("unknown");

    public final String desc;

    ComponentTag(String desc) {
        this.desc = desc;
    }

    /** A missing or unknown tag gives UNKNOWN. */
    public static ComponentTag getComponentTagByDesc(String desc) {
        for (ComponentTag tag : values()) {
            if (tag.desc.equals(desc)) {
                return tag;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        // Returning desc instead of the name means concatenation prints e.g. "shipDatePicker", not
        // "SHIP_DATE_PICKER". Use name() for the constant name.
        return desc;
    }
}
