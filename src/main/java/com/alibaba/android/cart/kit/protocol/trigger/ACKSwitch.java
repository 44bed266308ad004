/*
 * Static facade over a replaceable IACKSwitch. Each method forwards straight to whatever instance
 * sSwitch holds at call time, so reassigning that field changes every answer without touching
 * callers.
 */
package com.alibaba.android.cart.kit.protocol.trigger;

import com.taobao.tao.purchase.inject.Definition;
import com.taobao.tao.purchase.inject.ExternalInject;

public class ACKSwitch implements Definition {

    /**
     * Public, static and not final, so it can be reassigned. Until then the DefaultImpl answers
     * apply, and a null here makes every forwarding method throw NullPointerException.
     */
    @ExternalInject
    public static IACKSwitch sSwitch = new IACKSwitch.DefaultImpl();

    public static boolean isShowLoading(IACKSwitch.Scene pScene) {
        return sSwitch.isShowLoading(pScene);
    }

    public static boolean enableVenus() {
        return sSwitch.enableVenus();
    }

    public static boolean enableVenusAync() {
        return sSwitch.enableVenusAync();
    }

    public static long getVenusAyncLocalCalcTime() {
        return sSwitch.getVenusAyncLocalCalcTime();
    }

    public static long getVenusAyncCalcLoadingTime() {
        return sSwitch.getVenusAyncCalcLoadingTime();
    }

    public static boolean enablePromotionAnimation() {
        return sSwitch.enablePromotionAnimation();
    }
    public static boolean queryCartNextByPostMethod(){
        return sSwitch.queryCartNextByPostMethod();
    }

    public static boolean isForceHideDiscountDetail() {
        return sSwitch.isForceHideDiscountDetail();
    }
}
