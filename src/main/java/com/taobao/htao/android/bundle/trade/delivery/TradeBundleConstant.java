/*
 * Bundle keys that carry the chosen address's id, type and area code to the page forwarded to
 * after an address is picked.
 */
package com.taobao.htao.android.bundle.trade.delivery;

public class TradeBundleConstant {
    /**
     * 选择地址后返回的ID
     */
    public static final String KEY_ADDRESS_ID = "DELIVERY_ADDRESS_ID";

    /**
     * 选择地址后返回的地址类型
     */
    public static final String KEY_ADDRESS_TYPE = "KEY_ADDRESS_TYPE";

    /**
     * 选择地址后返回的区域编码
     */
    public static final String KEY_AREA_CODE = "KEY_AREA_CODE";
}
