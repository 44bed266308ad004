/*
 * Lets the magic render layer rebuild native purchase rows. restoreToNativeMake picks a holder
 * from the component's view type, creates its view and stores the holder in the view tag, and
 * restoreToNativeBind reads that tag back to bind a component. Binding therefore only works on
 * views made by restoreToNativeMake.
 */
package com.taobao.tao.purchase.ui;

import android.content.Context;
import android.view.View;

import com.taobao.android.magic.render.NativeViewRestorer;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

public class PurchaseViewRestorer implements NativeViewRestorer {

    private Context context;

    public PurchaseViewRestorer(Context context) {
        this.context = context;
    }

    @Override
    public View restoreToNativeMake(Object data) {
        View result = null;
        if (data != null) {
            // The data must be a Component, or the cast throws.
            Component component = (Component) data;
            int viewType = PurchaseViewFactory.getItemViewType(component);
            // For a component of UNKNOWN type no holder is made and null is returned.
            if (viewType != PurchaseViewType.UNKNOWN.ordinal()) {
                PurchaseViewHolder viewHolder = PurchaseViewFactory.make(viewType, context);
                result = viewHolder.initView();
                result.setTag(viewHolder);
            }
        }
        return result;
    }

    @Override
    public void restoreToNativeBind(View convertView, Object data) {
        if (convertView != null && data != null) {
            PurchaseViewHolder viewHolder = (PurchaseViewHolder) convertView.getTag();
            Component component = (Component) data;
            viewHolder.bindComponent(component);
        }
    }
}
