/*
 * Handles a check or uncheck of cart items. When remote check is on for the cart source, the
 * components go straight to a module-709 request. CheckListener rebuilds the cart on success and
 * on error, showing a toast on error first. Otherwise the totals are worked out locally: with
 * checked items and a network, a supported VenusManager with a positive maximum decides between
 * sending the request and showing the calculation-error footer with promotion-count tips. With
 * nothing checked, the footer's dynamic promotions and pay titles are cleared. The local path ends
 * with a rebuild or a refresh, chosen by the degrade flag. Fields are set per event and read by
 * the listener.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartModule;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.module.CartModuleWrapper;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.track.UserTrackEvent;
import com.alibaba.android.cart.kit.track.UserTrackKey;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.Network;
import com.alibaba.android.cart.kit.venus.VenusManager;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartStructure;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ComponentBizUtil;
import com.taobao.wireless.trade.mcart.sdk.co.biz.FooterComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.List;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Desc: 勾选商品
 */
public class CheckSubscriber extends AbsCartSubscriber {
    /**
     * Overwritten on each handled event and read by doCheckRequest, getFooterComponent and
     * CheckListener.
     */
    private AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;
    private Activity mContext;

    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        // A null parameter is the only case that returns FAILURE; every other path returns
        // SUCCESS.
        if (event.getParam() != null) {
            mEngine = event.getEngine();
            mContext = mEngine.getContext();
            @SuppressWarnings("unchecked")
            final List<Component> components = (List<Component>) event.getParam();

            // With remote check on, none of the count, Venus or footer logic runs, and no rebuild
            // or refresh happens until the listener is called. doCheckRequest does its own network
            // check.
            if (CartEngineForMtop.getInstance(mEngine.getCartFrom()).isRemoteCheck()) {
                doCheckRequest(components);
            } else {
                // Check if exceed VenusManager max check count first.
                List<ItemComponent> checkedItemComponents = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getAllCheckedValidItemComponents();
                // The count covers every checked valid item in the cart, not just the event's
                // components; a null list counts as 0.
                int checkedCount = checkedItemComponents != null ? checkedItemComponents.size() : 0;

                if (checkedCount > 0) {
                    // Offline with checked items, the user gets a toast and the calculation-error
                    // footer, then flow falls through to the rebuild or refresh below.
                    if (!Network.available(mContext)) {
                        ACKWidgetFactory.showToast(mContext, R.string.ack_msg_network_error, Toast.LENGTH_SHORT);
                        ComponentBizUtil.showDynamicCalcErrorFooter(mEngine.getCartFrom());
                    } else {
                        VenusManager venusManager = mEngine.getService(VenusManager.class);
                        // When the service is missing or unsupported, or its maximum is 0 or less,
                        // no request is sent and only the rebuild or refresh below runs.
                        if (venusManager != null && venusManager.support()) {
                            int venusMaxCheckCount = venusManager.getMaxCheckCount();
                            if (venusMaxCheckCount > 0) {
                                // The limit is inclusive. Example: with a maximum of 50, 50
                                // checked items send the request, while 51 show the error footer
                                // and post the promotion-count tips event. Both outcomes are
                                // tracked, each with the maximum as a parameter.
                                boolean shouldDoCheck = venusMaxCheckCount >= checkedCount;
                                UserTrackManager.postEvent(UserTrackEvent.Builder.page(mEngine, shouldDoCheck ? UserTrackKey.UT_VENUS_WITHIN_MAX_CHECK_COUNT : UserTrackKey.UT_VENUS_EXCEED_MAX_CHECK_COUNT)
                                        .putParam(venusMaxCheckCount)
                                        .build());
                                if (shouldDoCheck) {
                                    doCheckRequest(components);
                                    // The early return skips the local rebuild or refresh below,
                                    // leaving CheckListener to rebuild once the response arrives.
                                    return EventResult.SUCCESS;
                                } else {
                                    ComponentBizUtil.showDynamicCalcErrorFooter(mEngine.getCartFrom());
                                    EventCenter eventCenter = mEngine.getEventCenter();
                                    if (eventCenter != null) {
                                        eventCenter.postEvent(CartEvent.of(EventDefs.EVENT_BIZ_SHOW_PROMOTION_COUNT_TIPS, mEngine));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // With nothing checked, the footer totals are reset locally and no request is
                    // sent: dynamic cross-shop promotions are cleared, the pay section is
                    // reloaded, and its discount and post titles are blanked.
                    FooterComponent footerComponent = getFooterComponent();
                    if (footerComponent != null) {
                        footerComponent.cleanDynamicCrossShopPromotions();
                        footerComponent.reloadPay();
                        footerComponent.getPay().setTotalDiscountTitle("");
                        footerComponent.getPay().setPostTitle("");
                    }
                }
                // The degrade flag for this cart source selects rebuild(true); otherwise refresh
                // is enough.
                if (ComponentBizUtil.degradeGroupPromotionAndShopPromotion(mEngine.getCartFrom())) {
                    mEngine.rebuild(true);
                } else {
                    mEngine.refresh();
                }
            }
        } else {
            return EventResult.FAILURE;
        }
        return EventResult.SUCCESS;
    }

    /**
     * Returns the first footer-section component whose tag maps to FOOTER, or null when the
     * structure is missing, its footer list is null or empty, or no component matches. The cast
     * assumes a FOOTER-tagged component is a FooterComponent.
     */
    private FooterComponent getFooterComponent() {
        FooterComponent footerComponent = null;
        CartStructure cartStructureData = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getCartStructureData();
        if (cartStructureData != null && cartStructureData.getFooter() != null && cartStructureData.getFooter().size() > 0) {
            List<Component> components = cartStructureData.getFooter();
            for (Component component : components) {
                if (component != null && ComponentTag.getComponentTagByDesc(component.getTag()) == ComponentTag.FOOTER) {
                    footerComponent = (FooterComponent) component;
                    break;
                }
            }
        }
        return footerComponent;
    }

    private void doCheckRequest(List<Component> components) {
        // A null or empty list does nothing. Offline, the user gets only a toast and no request is
        // made.
        if (components != null && components.size() > 0) {
            // 勾选商品
            if (!Network.available(mContext)) {
                ACKWidgetFactory.showToast(mContext, R.string.ack_msg_network_error, Toast.LENGTH_SHORT);
            } else {
                // Each call creates a new wrapper and listener bound to the engine's cart source.
                CartModuleWrapper check = new CartModuleWrapper(mEngine, 709, new CheckListener(mEngine.getCartFrom()));
                check.request(components);
            }
        }
    }

    private class CheckListener extends AbsCartModule.CartTradeModuleListener {

        public CheckListener(CartFrom cartFrom) {
            super(cartFrom);
        }

        @Override
        public void onSuccessBefore(int moduleType, MtopResponse response, BaseOutDo data, Object rawCache) {

        }

        @Override
        public void onSuccessExt(int moduleType, MtopResponse response, BaseOutDo data, Object rawCache, DataProcessResult result) {
            // A successful check is followed by rebuild(true) only, with no toast or cache
            // clearing.
            mEngine.rebuild(true);
        }

        @Override
        public void onErrorExt(int moduleType, MtopResponse response, Object rawCache, CartMessage cartMessage) {
            handleError(cartMessage);
        }

        @Override
        public void onSystemErrorExt(int moduleType, MtopResponse response, Object rawCache, CartMessage cartMessage) {
            handleError(cartMessage);
        }

        /**
         * The cache callbacks and onSuccessBefore are empty.
         */
        @Override
        public void onCachedBefore(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object o) {

        }

        @Override
        public void onCachedExt(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object o, DataProcessResult dataProcessResult) {

        }

        /**
         * The toast shows only when cartMessage holds a non-empty message. rebuild(true) runs on
         * every error, whether or not a message is shown.
         */
        private void handleError(CartMessage cartMessage) {
            if (cartMessage != null && !TextUtils.isEmpty(cartMessage.getErrorMessage())) {
                ACKWidgetFactory.showToast(mContext, cartMessage.getErrorMessage(), Toast.LENGTH_SHORT);
            }
            mEngine.rebuild(true);
        }
    }

}
