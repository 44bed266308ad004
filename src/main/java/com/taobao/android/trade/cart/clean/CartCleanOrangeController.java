/*
 * Reads the cleanup feature's remote switches from the OrangeConfig group "cart_switch": an on/off
 * flag per entry source, and the shake threshold as an int.
 */
package com.taobao.android.trade.cart.clean;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

public class CartCleanOrangeController {

    /**
     * 判断对应的入口点开关是否打开
     */
    public static boolean isCartCleanOpen(@CartCleanManager.CleanFrom String cleanFrom) {

        // Stays false for any source not listed below.
        boolean isOrangeOpen = false;

        switch (cleanFrom) {

            case CartCleanManager.FROM_CARTS_SHAKE:
                String shakeOpen = OrangeConfig.getInstance().getConfig(
                        "cart_switch",
                        "cart_clean_shake_open",
                        "false");
                // Only the exact string "true" turns the source on; "TRUE", any other value, or a
                // missing key (default "false") leaves it off.
                if (!TextUtils.isEmpty(shakeOpen) && "true".equals(shakeOpen)) {
                    isOrangeOpen = true;
                }
                break;

            case CartCleanManager.FROM_DETAIL_ADDBAG:
                String detailOpen = OrangeConfig.getInstance().getConfig(
                        "cart_switch",
                        "cart_clean_detail_open",
                        "false");
                if (!TextUtils.isEmpty(detailOpen) && "true".equals(detailOpen)) {
                    isOrangeOpen = true;
                }
                break;

            case CartCleanManager.FROM_CARTS_AUTO:
                String autoOpen = OrangeConfig.getInstance().getConfig(
                        "cart_switch",
                        "cart_clean_auto_open",
                        "false");
                if (!TextUtils.isEmpty(autoOpen) && "true".equals(autoOpen)) {
                    isOrangeOpen = true;
                }
                break;
        }

        return isOrangeOpen;
    }

    /**
     * 获取购物车摇一摇阈值，解析失败时为 3
     */
    public static int getCartShakeShreshold() {

        // A missing key yields the default "3".
        String result = OrangeConfig.getInstance().getConfig(
                "cart_switch",
                "cart_shake_threshold",
                "3");

        // Falls back to 3 when the value does not parse as an int: "5" gives 5, but "2.5" or "abc"
        // give 3.
        int systemResult = 3;
        try {
            systemResult = Integer.parseInt(result);
        } catch (Exception e) {
        }
        return systemResult;
    }

}
