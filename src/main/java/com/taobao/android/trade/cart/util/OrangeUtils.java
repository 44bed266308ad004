/*
 * Reads cart switches from the "cart_switch" Orange config group: whether the promotion detail
 * entry under items is force-hidden, and which H5 page URL is configured for the cart screen for a
 * given origin.
 */
package com.taobao.android.trade.cart.util;

import com.taobao.orange.OrangeConfig;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

public class OrangeUtils {


    public static final String ORANGE_CART_GROUP_NAME = "cart_switch";
    public static final String ORANGE_TB_CART_H5 = "tb_cart_h5";
    public static final String ORANGE_TMS_CART_H5 = "tms_cart_h5";
    public static final String DEGRADE_PARAM_KEY = "hybrid";
    public static final String DEFAULT_H5 = "https://h5.m.taobao.com/mlapp/cart.html?hybrid=false";
    public static final String BOOLEAN_TRUE_VALUE = "true";
    public static final String ORANGE_FORCE_HIDE_DISCOUNT_DETAIL = "cart_force_hide_discount_detail";

    /**
    * 强制隐藏商品下方促销信息详情入口
    */
    public static boolean isForceHideDiscountDetail() {
        String configValue = OrangeConfig.getInstance().getConfig(ORANGE_CART_GROUP_NAME,
                ORANGE_FORCE_HIDE_DISCOUNT_DETAIL, "false");
        // Only the exact string "true" hides the entry.
        return String.valueOf(Boolean.TRUE).equals(configValue);
    }

    public static String getCartActivityDegradeH5(CartFrom cartFrom){
        String configValue = null;
        // Only TSM_NATIVE_TAOBAO reads the tms key; every other origin, including null and
        // TSM_NATIVE_TMALL, reads the tb key. Because the default is null, a missing key returns
        // null.
        if(CartFrom.TSM_NATIVE_TAOBAO.equals(cartFrom)){
            configValue = OrangeConfig.getInstance().getConfig(ORANGE_CART_GROUP_NAME,ORANGE_TMS_CART_H5,null);
        }else {
            configValue = OrangeConfig.getInstance().getConfig(ORANGE_CART_GROUP_NAME,ORANGE_TB_CART_H5,null);
        }
        return  configValue;
    }
}
