/*
 * Declares the cart's boolean and numeric settings. The Scene enum names the cart actions that
 * isShowLoading is asked about, and DefaultImpl supplies fixed answers when nothing else is
 * provided.
 */
package com.alibaba.android.cart.kit.protocol.trigger;

import com.taobao.tao.purchase.inject.Definition;

public interface IACKSwitch extends Definition {

    /**
     * Answered per Scene; DefaultImpl ignores the scene and returns true for every one.
     */
    boolean isShowLoading(Scene pScene);
    /**
     * 新版购物车在需要时执行venus算价
     * @return true on
     */
    boolean enableVenus();

    boolean enableVenusAync();

    long getVenusAyncLocalCalcTime();

    long getVenusAyncCalcLoadingTime();
    boolean enablePromotionAnimation();
    boolean queryCartNextByPostMethod();
    boolean isForceHideDiscountDetail();
    /**
     * 购物车事件
     */
    enum Scene {
        ADD_BAG,
        ADD_FAVORITE,
        SHOW_PROMOTION,
        CHECK_ITEMS,
        DELETE_ITEMS,
        EDIT_COUNT,
        EDIT_SKU,
        UNFOLD_SHOP
    }

    /**
     * Fixed answers: enableVenus and queryCartNextByPostMethod are true; enableVenusAync,
     * enablePromotionAnimation and isForceHideDiscountDetail are false; the two time getters
     * return 350 and 800.
     */
    public class DefaultImpl implements IACKSwitch {

        @Override
        public boolean isShowLoading(final Scene pScene) {
            return true;
        }

        @Override
        public boolean enableVenus() {
            return true;
        }

        @Override
        public boolean enableVenusAync() {
            return false;
        }

        @Override
        public long getVenusAyncLocalCalcTime() {
            return 350;
        }

        @Override
        public long getVenusAyncCalcLoadingTime() {
            return 800;
        }

        @Override
        public boolean enablePromotionAnimation() {
            return false;
        }

        @Override
        public boolean queryCartNextByPostMethod() {
            return true;
        }

        @Override
        public boolean isForceHideDiscountDetail() {
            return false;
        }
    }
}
