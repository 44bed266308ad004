/*
 * Purchase list adapter that asks ExtendPurchaseViewFactory first for both the view type and the
 * holder. It falls back to the base adapter when the factory has no extended type or holder.
 */
package com.taobao.tao.purchase.uiextend;

import android.content.Context;

import com.taobao.android.purchase.kit.view.adapter.PurchaseAdapter;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

public class ExtendPurchaseAdapter extends PurchaseAdapter {

    public ExtendPurchaseAdapter(Context context) {
        super(context);

    }

    @Override
    public PurchaseViewHolder getViewHolder(int position) {
        int type = getItemViewType(position);
        PurchaseViewHolder holder = ExtendPurchaseViewFactory.make(context, type);
        if (holder == null) {
            holder = super.getViewHolder(position);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // Positions past the list, or any position when there is no list, get 33, the value the
        // factory returns for components that are not extended.
        if (components == null || position >= components.size()) {
            type = 33;
        } else {
            Component component = components.get(position);
            type = ExtendPurchaseViewFactory.getItemViewType(component);

            // not an extended type: let the base adapter decide
            if (33 == type) {
                type = super.getItemViewType(position);
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every view type to be below this count, and the largest extended type,
        // CARD_DECK, is 44.
        return 45;
    }
}
