/*
 * Stand-in for the maker's share password SDK (taopassword share_sdk): the dialog templates a
 * resolved password may ask for.
 */
package com.taobao.taopassword.share_sdk.model;

public enum TemplateId {
    ITEM, SHOP, COUPON, COMMON, WEEX
}
