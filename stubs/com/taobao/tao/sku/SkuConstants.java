// Stand-in for the detail SDK's SKU constants (com.taobao.tao.sku): where a SKU panel was opened
// from, as its callers hand it to the panel. Called members only.
package com.taobao.tao.sku;

public class SkuConstants {
    /** the panel opened from an add-to-cart button (the cart's add-on list) */
    public static final String CLICK_FROM_ADDCART = "addCart";
}
