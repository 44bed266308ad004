/*
 * Toggles edit mode for one shop in the cart, records that shop in the engine's session state,
 * then refreshes the view. The parameter must be an EditableShopComponent; otherwise nothing
 * changes and FAILURE is returned.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.EditMode;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.SessionState;
import com.alibaba.android.cart.kit.model.EditableShopComponent;
import com.taobao.android.trade.event.EventResult;

/**
 * 管理购物车（某个shop）
 */
public class EditShopSubscriber extends AbsCartSubscriber {
    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        Object object = event.getParam();
        EventResult result;

        if (object != null && object instanceof EditableShopComponent) {
            EditableShopComponent shop = (EditableShopComponent) object;

            if (shop.getEditMode() == EditMode.NON) {
                shop.setEditMode(EditMode.EDIT);
            } else if (shop.getEditMode() == EditMode.EDIT) {
                shop.setEditMode(EditMode.NON);
            }

            AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine = event.getEngine();
            // SessionState is taken from the engine's services and used without a null check, so
            // the engine has to supply one before this event is handled.
            SessionState state = engine.getService(SessionState.class);

            // editShop runs after the toggle, so the session state sees the shop's new mode. The
            // refresh follows so the redraw reflects both changes.
            state.editShop(shop);

            engine.refresh(); // 刷新

            result = EventResult.SUCCESS;
        } else {
            result = EventResult.FAILURE;
        }

        return result;
    }
}
