/*
 * Chooses each row's view type from the component at that position and builds a new view holder
 * for that type through the view factory.
 */
package com.taobao.android.purchase.kit.view.adapter;

import android.content.Context;

import com.taobao.android.purchase.kit.view.PurchaseViewFactory;
import com.taobao.android.purchase.protocol.view.adapter.PurchaseAbstractAdapter;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

public class PurchaseAdapter extends PurchaseAbstractAdapter {
    public PurchaseAdapter(Context context) {
        super(context);
    }

    @Override
    public PurchaseViewHolder getViewHolder(int position) {
        int type = getItemViewType(position);
        return PurchaseViewFactory.make(context, type);
    }

    @Override
    public int getItemViewType(int position) {
        if (components == null || position >= components.size()) {
            // view type used when there is no component at this position
            return 33;
        }

        Component component = components.get(position);
        return PurchaseViewFactory.getItemViewType(component);
    }

    @Override
    public int getViewTypeCount() {
        // Every type produced by getItemViewType, including the fallback 33, must be below this
        // count, as a list view requires types from 0 to the count minus one.
        return 43;
    }

}
