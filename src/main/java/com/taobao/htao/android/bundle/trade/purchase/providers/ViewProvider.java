/*
 * Customizes the purchase page's UI through the SDK's ViewInterceptor, registered statically
 * against PurchaseViewInterceptor. It supplies custom holders for the address, action bar and
 * progress bar types, a custom adapter and a delivery expand-parse rule. It also puts a flow
 * indicator at the head of the component list. Methods that return null supply nothing of their
 * own.
 */
package com.taobao.htao.android.bundle.trade.purchase.providers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.purchase.kit.processor.PurchaseExtFactory;
import com.taobao.htao.android.bundle.trade.purchase.expand.DeliveryComponentRule;
import com.taobao.htao.android.bundle.trade.purchase.expand.FlowIndicatorComponent;
import com.taobao.htao.android.bundle.trade.purchase.expand.HtaoActionBarViewHolder;
import com.taobao.htao.android.bundle.trade.purchase.expand.HtaoAddressViewHolder;
import com.taobao.htao.android.bundle.trade.purchase.expand.HtaoProgressViewHolder;
import com.taobao.htao.android.bundle.trade.purchase.expand.HtaoPurchaseAdapter;
import com.taobao.tao.purchase.definition.ViewInterceptor;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;
import com.taobao.tao.purchase.ui.PurchaseViewInterceptor;
import com.taobao.tao.purchase.ui.PurchaseViewType;
import com.taobao.tao.purchase.ui.adapter.PurchaseAdapter;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.ExpandParseRule;

import java.util.List;

@Implementation(injectType = InjectType.STATIC, target = PurchaseViewInterceptor.class)
public class ViewProvider implements ViewInterceptor {
    @Override
    public View getSubPageActionBar(Context context, ViewGroup viewGroup, String title) {
        // Returning null supplies no sub-page action bar for any title.
        return null;
    }

    @Override
    public PurchaseViewHolder getCustomViewHolder(Context context, PurchaseViewType type) {
        // Any type other than the three handled below falls through and returns null.
        PurchaseViewHolder viewHolder = null;
        if (PurchaseViewType.ADDRESS == type) {
            viewHolder = new HtaoAddressViewHolder(context);
        } else if (PurchaseViewType.ACTION_BAR == type) {
            viewHolder = new HtaoActionBarViewHolder(context);
        } else if (PurchaseViewType.PROGRESS_BAR == type){
            viewHolder = new HtaoProgressViewHolder(context);
        }
        return viewHolder;
    }

    @Override
    public List<Component> reorderComponent(List<Component> components) {
        // Nothing is inserted when the list is null, empty or already starts with a flow
        // indicator, so a second call on the same list adds nothing. The list is changed in place
        // and the same reference is returned.
        if (components != null && components.size() > 0 &&
                !(components.get(0) instanceof FlowIndicatorComponent)) {
            Component component = new FlowIndicatorComponent(3);
            components.add(0, component);
        }
        return components;
    }

    @Override
    public PurchaseAdapter getAdapter(Context context) {
        // A new adapter is created on each call.
        return new HtaoPurchaseAdapter(context);
    }

    @Override
    public ExpandParseRule getExpandParseRule() {
        return new DeliveryComponentRule();
    }

    // The page keeps its default action bar, progress view, bottom bar and misc holders.
    @Override
    public View getActionBar(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    public View getProgressView(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    public View getBottomBar(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    public PurchaseViewHolder getMiscViewHolder(Context context, int type) {
        return null;
    }

    @Override
    public boolean isExpandComponent(Component component) {
        // Whether a component counts as expandable is decided entirely by PurchaseExtFactory.
        return PurchaseExtFactory.isExpandComponent(component);
    }
}
