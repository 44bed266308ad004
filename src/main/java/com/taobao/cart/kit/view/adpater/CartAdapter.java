/*
 * Supplies cart list rows. Each position's component is mapped to a view type by CartViewFactory,
 * and getViewHolder builds the holder for that type.
 */
package com.taobao.cart.kit.view.adpater;

import android.content.Context;

import com.taobao.cart.kit.view.CartViewFactory;
import com.taobao.cart.protocol.view.adapter.CartAbstractAdapter;
import com.taobao.cart.protocol.view.holder.CartBaseViewHolder;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

public class CartAdapter extends CartAbstractAdapter {

    public CartAdapter(Context context) {
        super(context);
    }

    @Override
    public CartBaseViewHolder getViewHolder(int position) {
        int itemType = this.getItemViewType(position);
        return CartViewFactory.make(context, itemType);
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // A null list or a position past its end falls back to type 11. With getViewTypeCount at
        // 12, every type must lie between 0 and 11.
        if (components != null && position < components.size()) {
            Component component = components.get(position);
            type = CartViewFactory.getItemViewType(component);
        } else {
            type = 11;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return 12;
    }
}
