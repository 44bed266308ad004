/*
 * Opens the SKU selection page for a cart item, guarded by a one-second repeat check and a network
 * check. Before navigating, the item component and an edit mode are stored in the engine's
 * IStorage under fixed keys. Only the item, SKU and area IDs travel in the page's Bundle. Two
 * parameter types are accepted: an EditableGoodsComponent stores its own edit mode, while a
 * SkuInvalidGoodsComponent always stores EditMode.EDIT.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.IStorage;
import com.alibaba.android.cart.kit.core.RequestCode;
import com.alibaba.android.cart.kit.model.EditableGoodsComponent;
import com.alibaba.android.cart.kit.model.SkuInvalidGoodsComponent;
import com.alibaba.android.cart.kit.protocol.navi.ACKNavigator;
import com.alibaba.android.cart.kit.protocol.navi.IACKNavigator;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.utils.Network;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;

public class ShowSkuSubscriber extends AbsCartSubscriber {

    /**
     * Time in milliseconds of the last event that passed the guard; the starting value of 0 lets
     * the first event through.
     */
    private long lastShowTimeMillis = 0;

    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        EventResult result;
        // An event within 1000 ms of the last accepted one fails silently. The timestamp is
        // updated before the network check, so an offline attempt also starts a new window. For
        // example, if an event is accepted at t, one at t+400 fails and one at t+1200 passes.
        if (System.currentTimeMillis() - lastShowTimeMillis < 1000) {
            result = EventResult.FAILURE;
        } else {
            lastShowTimeMillis = System.currentTimeMillis();
            if (!Network.available(event.getContext())) {
                ACKWidgetFactory.showToast(event.getContext(),R.string.ack_msg_network_error,Toast.LENGTH_SHORT);
                result = EventResult.FAILURE;
            } else {
                Object param = event.getParam();
                if (param != null && param instanceof EditableGoodsComponent) {
                    if (((EditableGoodsComponent) param).getItemComponent() != null) {
                        EditableGoodsComponent cartGoodsComponent = (EditableGoodsComponent) param;
                        ItemComponent component = cartGoodsComponent.getItemComponent();
                        AbsCartEngine engine = event.getEngine();
                        IStorage storage = (IStorage) engine.getService(IStorage.class);
                        // The full component and its edit mode go into engine storage, since the
                        // Bundle below carries only string IDs.
                        storage.put("current_item_component", component);
                        storage.put("current_item_component_editmode", cartGoodsComponent.getEditMode());

                        Bundle extra = new Bundle();
                        extra.putString("ItemId", component.getItemId());
                        extra.putString("SkuId", component.getSku().getSkuId());
                        extra.putString("AreaId", component.getSku().getAreaId());
                        // The page is opened for a result with REQUEST_CODE_SHOW_SKU from the
                        // engine's activity.
                        ACKNavigator.openPageForResult(event.getEngine().getContext(), IACKNavigator.Page.SKU,
                                RequestCode.REQUEST_CODE_SHOW_SKU, extra);
                        result = EventResult.SUCCESS;
                    } else {
                        result = EventResult.FAILURE;
                    }
                } else if (param != null && param instanceof SkuInvalidGoodsComponent) {
                    if (((SkuInvalidGoodsComponent) param).getItemComponent() != null) {
                        ItemComponent component = ((SkuInvalidGoodsComponent) param).getItemComponent();
                        AbsCartEngine engine = event.getEngine();
                        IStorage storage = (IStorage) engine.getService(IStorage.class);
                        storage.put("current_item_component", component);
                        // Items with an invalid SKU are always opened in EDIT mode, whatever mode
                        // the list is in.
                        storage.put("current_item_component_editmode", EditMode.EDIT);

                        Bundle extra = new Bundle();
                        extra.putString("ItemId", component.getItemId());
                        extra.putString("SkuId", component.getSku().getSkuId());
                        extra.putString("AreaId", component.getSku().getAreaId());
                        ACKNavigator.openPageForResult(event.getEngine().getContext(), IACKNavigator.Page.SKU,
                                RequestCode.REQUEST_CODE_SHOW_SKU, extra);
                        result = EventResult.SUCCESS;
                    } else {
                        result = EventResult.FAILURE;
                    }
                } else {
                    // Any other parameter type, or null, fails after the throttle timestamp has
                    // already been updated.
                    result = EventResult.FAILURE;
                }
            }
        }
        return result;
    }

}
