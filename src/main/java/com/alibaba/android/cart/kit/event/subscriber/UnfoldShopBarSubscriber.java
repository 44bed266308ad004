/*
 * Handles an event whose param is a folding-bar component: it first checks network connectivity,
 * then sends the component through a CartModuleWrapper request whose callbacks go to the inner
 * listener. onHandleEvent stores the engine and its Activity in fields, and the listener reads
 * them when it runs later, so onHandleEvent must run before any callback. On success the listener
 * may clear cached cart queries, resets the footer's select-all state and promotion text, then
 * rebuilds the view. On either error path it toasts any server message and refreshes.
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
import com.alibaba.android.cart.kit.module.CartModuleWrapper;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.utils.Network;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartStructure;
import com.taobao.wireless.trade.mcart.sdk.co.biz.FoldingBarComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.FooterComponent;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.List;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class UnfoldShopBarSubscriber extends AbsCartSubscriber {
    /**
     * Activity taken from the engine in onHandleEvent; the listener uses it for toasts and for the
     * application context when clearing the query cache.
     */
    private Activity mContext;
    /**
     * Engine of the latest event with a param; each such event overwrites it, so a listener from
     * an earlier request reads the newer engine.
     */
    private AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;

    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        EventResult rst;
        // The offline check comes first, so no request is built and neither field is assigned when
        // there is no network.
        if (!Network.available(event.getContext())) {
            ACKWidgetFactory.showToast(event.getContext(), R.string.ack_msg_network_error,
                    Toast.LENGTH_SHORT);
            rst = EventResult.FAILURE;
        } else {
            // A null param fails; a non-null param that is not a FoldingBarComponent would throw
            // at the cast below.
            if (event.getParam() != null) {
                mEngine = event.getEngine();
                mContext = mEngine.getContext();
                FoldingBarComponent component = (FoldingBarComponent) event.getParam();
                // The request gets action code 710 and a listener bound to the engine's CartFrom.
                CartModuleWrapper moduleWrapper = new CartModuleWrapper(mEngine, 710,
                        new UnfoldShopBarListener(mEngine.getCartFrom()));
                moduleWrapper.request(component);
                // SUCCESS only means the request was sent; its outcome arrives later through the
                // listener.
                rst = EventResult.SUCCESS;
            } else {
                rst = EventResult.FAILURE;
            }
        }
        return rst;
    }

    /**
     * Finds the first footer-tagged component in the CartEngineForMtop structure for the engine's
     * CartFrom and clears its select-all box, cross-shop promotions, discount title and postage
     * title; if there is no structure, an empty footer list or no footer tag, nothing changes.
     */
    private void resetAllUnCheck() {
        FooterComponent footer = null;
        CartStructure cartStructureData = CartEngineForMtop.getInstance(mEngine.getCartFrom()).getCartStructureData();
        if (cartStructureData != null && cartStructureData.getFooter() != null && cartStructureData.getFooter().size() > 0) {
            List<Component> footerList = cartStructureData.getFooter();
            for (Component foot : footerList) {
                // Null entries are skipped, only the first FOOTER match is used, and the cast
                // relies on that tag meaning a FooterComponent.
                if (foot != null && ComponentTag.getComponentTagByDesc(foot.getTag()) == ComponentTag.FOOTER) {
                    footer = (FooterComponent) foot;
                    break;
                }
            }
        }
        if (footer != null) {
            footer.getCheckAll().setChecked(false, true);
            footer.cleanDynamicCrossShopPromotions();
            footer.getPay().setTotalDiscountTitle("");
            footer.getPay().setPostTitle("");
        }
    }

    private class UnfoldShopBarListener extends AbsCartModule.CartTradeModuleListener {

        public UnfoldShopBarListener(CartFrom cartFrom) {
            super(cartFrom);
        }

        @Override
        public void onSystemErrorExt(int action, MtopResponse response, Object sourceData, CartMessage message) {
            handleError(message);
        }

        @Override
        public void onSuccessExt(int action, MtopResponse response, BaseOutDo data, Object sourceData, DataProcessResult result) {
            // Clearing the query cache depends on allowClearCache and uses the application
            // context, not the Activity.
            if (CartEngineForMtop.getInstance(mEngine.getCartFrom()).allowClearCache()) {
                CartEngineForMtop.getInstance(mEngine.getCartFrom()).removeAllCartQueryCache(mContext.getApplicationContext());
            }
            // The footer is reset before the rebuild so the rebuilt view shows the cleared state.
            resetAllUnCheck();
            mEngine.rebuild(true);
        }

        /**
         * The pre-success and cached-response callbacks are empty, so a cached response changes
         * nothing on screen.
         */
        @Override
        public void onSuccessBefore(int action, MtopResponse response, BaseOutDo data, Object sourceData) {
        }

        @Override
        public void onCachedBefore(MtopCacheEvent event, BaseOutDo data, Object sourceData) {
        }

        @Override
        public void onCachedExt(MtopCacheEvent event, BaseOutDo data, Object sourceData, DataProcessResult result) {
        }

        @Override
        public void onErrorExt(int action, MtopResponse response, Object sourceData, CartMessage message) {
            handleError(message);
        }

        /**
         * Shared by both error callbacks: it toasts only a non-null, non-empty server message but
         * refreshes the engine in every case.
         */
        private void handleError(CartMessage message) {
            if (message != null && !TextUtils.isEmpty(message.getErrorMessage())) {
                ACKWidgetFactory.showToast(mContext, message.getErrorMessage(), Toast.LENGTH_SHORT);
            }
            mEngine.refresh();
        }
    }
}
