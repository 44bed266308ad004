/*
 * Holds the parts an app passes to the cart's UI manager: nine collaborators and two layout ids.
 * They can be read only through getters and written only through the nested Builder. The Builder
 * makes one CartConfig up front, and each setter writes straight into it and returns the Builder
 * for chaining. build hands out that same object.
 */
package com.taobao.android.cart.core.core;

import com.taobao.android.cart.core.business.CartGetBaseInfo;
import com.taobao.android.cart.core.business.CartRequestOperate;
import com.taobao.android.cart.core.cartmodule.CartModuleManager;
import com.taobao.android.cart.core.promotion.CartPromotionAdapter;
import com.taobao.android.cart.core.ui.BaseCartListViewManager;
import com.taobao.android.cart.core.ui.dialog.DialogManager;
import com.taobao.cart.protocol.event.ViewEventInterface;
import com.taobao.cart.protocol.track.CartTrack;

/**
 * What an app hands to the cart's UI manager; whatever is not set is made by the UI manager itself
 * (null, or 0 for a layout id).
 */
public class CartConfig {

    private BaseCartListViewManager cartListViewManager;
    private ViewEventInterface viewEvent;
    private CartTrack cartTrack;
    private CartGetBaseInfo cartGetBaseInfo;
    private CartExtraConfig cartExtraConfig;
    private DialogManager dialogManager;
    private CartRequestOperate cartRequestOperate;
    private CartModuleManager cartModuleManager;
    private CartPromotionAdapter cartPromotionAdapter;
    private int cartNoDataLayoutId;
    private int cartInterfaceErrorLayoutId;

    /**
     * Getters return whatever the Builder stored, or null when that setter was never called.
     */
    public BaseCartListViewManager getCartListViewManager() {
        return cartListViewManager;
    }

    public ViewEventInterface getViewEvent() {
        return viewEvent;
    }

    public CartTrack getCartTrack() {
        return cartTrack;
    }

    public CartGetBaseInfo getCartGetBaseInfo() {
        return cartGetBaseInfo;
    }

    public CartExtraConfig getCartExtraConfig() {
        return cartExtraConfig;
    }

    public DialogManager getDialogManager() {
        return dialogManager;
    }

    public CartRequestOperate getCartRequestOperate() {
        return cartRequestOperate;
    }

    public CartModuleManager getCartModuleManager() {
        return cartModuleManager;
    }

    public CartPromotionAdapter getCartPromotionAdapter() {
        return cartPromotionAdapter;
    }

    public int getCartNoDataLayoutId() {
        return cartNoDataLayoutId;
    }

    public int getCartInterfaceErrorLayoutId() {
        return cartInterfaceErrorLayoutId;
    }

    /**
     * Has no synchronization, and its setters may be called again to overwrite an earlier value,
     * with the last call winning.
     */
    public static class Builder {
        /**
         * Created together with the Builder, so one Builder yields exactly one CartConfig however
         * often build is called.
         */
        private final CartConfig config = new CartConfig();

        /**
         * Setters accept null, which leaves the field as if unset; none of them checks its
         * argument.
         */
        public Builder cartListViewManager(BaseCartListViewManager manager) {
            config.cartListViewManager = manager;
            return this;
        }

        public Builder viewEvent(ViewEventInterface viewEvent) {
            config.viewEvent = viewEvent;
            return this;
        }

        public Builder cartTrack(CartTrack cartTrack) {
            config.cartTrack = cartTrack;
            return this;
        }

        public Builder cartGetBaseInfo(CartGetBaseInfo getBaseInfo) {
            config.cartGetBaseInfo = getBaseInfo;
            return this;
        }

        public Builder cartExtraConfig(CartExtraConfig extraConfig) {
            config.cartExtraConfig = extraConfig;
            return this;
        }

        public Builder dialogManager(DialogManager dialogManager) {
            config.dialogManager = dialogManager;
            return this;
        }

        public Builder cartRequestOperate(CartRequestOperate requestOperate) {
            config.cartRequestOperate = requestOperate;
            return this;
        }

        public Builder cartModuleManager(CartModuleManager moduleManager) {
            config.cartModuleManager = moduleManager;
            return this;
        }

        public Builder cartPromotionAdapter(CartPromotionAdapter promotionAdapter) {
            config.cartPromotionAdapter = promotionAdapter;
            return this;
        }

        /**
         * Any int is stored as given, including zero or a negative value.
         */
        public Builder cartNoDataLayoutId(int layoutId) {
            config.cartNoDataLayoutId = layoutId;
            return this;
        }

        public Builder cartInterfaceErrorLayoutId(int layoutId) {
            config.cartInterfaceErrorLayoutId = layoutId;
            return this;
        }

        /**
         * Returns the live object, not a copy: setter calls after build still change the config
         * already handed out, and two build calls return the same instance.
         */
        public CartConfig build() {
            return config;
        }
    }
}
