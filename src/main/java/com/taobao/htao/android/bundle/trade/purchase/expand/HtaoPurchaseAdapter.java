/*
 * Purchase list adapter that picks holders and view types for trade components: extension holders
 * from PurchaseExtFactory come first, then local holders for delivery, delivery-method and
 * flow-indicator components, then the base mapping. View type ids run from the base types, through
 * the extension range, to one extra id for DeliveryComponent, and getNativeViewTypeCount grows to
 * match.
 */
package com.taobao.htao.android.bundle.trade.purchase.expand;

import android.content.Context;

import com.taobao.android.purchase.kit.component.PurchaseExtViewHolder;
import com.taobao.android.purchase.kit.processor.PurchaseExtFactory;
import com.taobao.tao.purchase.ui.adapter.PurchaseAdapter;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;

public class HtaoPurchaseAdapter extends PurchaseAdapter {
    public HtaoPurchaseAdapter(Context context) {
        super(context);
    }

    @Override
    protected PurchaseViewHolder getViewHolder(int position) {
        Component component = components.get(position);
        // A non-null extension holder wins over every instanceof check below and is wrapped in
        // MediatorHolder so it fits the PurchaseViewHolder return type.
        PurchaseExtViewHolder extViewHolder = PurchaseExtFactory.make(component, context);
        if (extViewHolder != null) {
            return new MediatorHolder(context, extViewHolder);
        }
        if (component instanceof DeliveryComponent) {
            return new DeliveryOverseaViewHolder(context);
        }
        if (component instanceof DeliveryMethodComponent) {
            return new HtaoDeliverySelectViewHolder(context);
        }
        if (component instanceof FlowIndicatorComponent) {
            return new HtaoTradeFlowIndicatorViewHolder(context);
        }
        return super.getViewHolder(position);
    }

    @Override
    protected int getNativeViewType(int position) {
        Component component = components.get(position);
        // The last base type index is passed as the offset, and -1 means the component is not an
        // extension type.
        int type = PurchaseExtFactory.getExtItemType(component,
                super.getNativeViewTypeCount() - 1);
        if (type == -1) {
            if (component instanceof DeliveryComponent) {
                // With 10 base types and 3 extension views this gives 9 + 3 + 1 = 13, the highest
                // id below the count of 14 that getNativeViewTypeCount reports.
                type = super.getNativeViewTypeCount() - 1 +
                        PurchaseExtFactory.getExtViewCount() + 1;
            } else {
                type = super.getNativeViewType(position);
            }
            return type;
        }
        return type;
    }

    @Override
    public int getNativeViewTypeCount() {
        return super.getNativeViewTypeCount() + 1 + PurchaseExtFactory.getExtViewCount();
    }

}
