/*
 * Supplies the purchase page's view hooks, registered statically for PurchaseViewInterceptor.
 * getMiscViewHolder maps a few integer type codes to extension holders, and getAdapter supplies
 * the extended adapter. Every other hook returns null, false or its input unchanged.
 */
package com.taobao.tao.purchase.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.purchase.definition.ViewInterceptor;
import com.taobao.tao.purchase.ui.PurchaseViewInterceptor;
import com.taobao.tao.purchase.ui.adapter.PurchaseAdapter;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.tao.purchase.ext.DecorActionBarViewHolder;
import com.taobao.tao.purchase.ext.DecorPanelActionBarViewHolder;
import com.taobao.tao.purchase.ext.FestivalBottomViewHolder;
import com.taobao.tao.purchase.ext.ProgressExtViewHolder;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;
import com.taobao.tao.purchase.uiextend.ExtendPurchaseAdapter;
import com.taobao.tao.purchase.ui.PurchaseViewType;
import com.taobao.tao.purchase.utils.FestivalMgrUtils;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.ExpandParseRule;

import java.util.List;

@Implementation(target = PurchaseViewInterceptor.class, injectType = InjectType.STATIC)
public class ViewProvider implements ViewInterceptor {
    @Override
    public PurchaseViewHolder getMiscViewHolder(Context ctx, int type) {
        // Unknown type codes yield null, so callers must handle a missing holder.
        PurchaseViewHolder holder = null;
        switch (type) {
            case 2:
                holder = new FestivalBottomViewHolder(ctx);
                break;
            case 1:
               holder = new DecorActionBarViewHolder(ctx);
                break;
            case 3:
                holder = new ProgressExtViewHolder(ctx);
                break;
            case 35:
                // Type 35 gets a holder only inside the festival time range; outside it the result
                // stays null.
                if (FestivalMgrUtils.isInValidTimeRange()) {
                    holder = new DecorPanelActionBarViewHolder(ctx);
                }
                break;
        }
        return holder;
    }

    @Override
    public PurchaseAdapter getAdapter(Context ctx) {
        // A new adapter is created on every call; nothing is cached.
        return new ExtendPurchaseAdapter(ctx);
    }

    // The page keeps its default order, rows, bars, parse rule and built-in holders.
    @Override
    public List<Component> reorderComponent(List<Component> rawComponentList) {
        return rawComponentList;
    }

    @Override
    public PurchaseViewHolder getCustomViewHolder(Context context, PurchaseViewType viewType) {
        return null;
    }

    @Override
    public View getActionBar(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    public View getSubPageActionBar(Context context, ViewGroup parent, String title) {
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
    public ExpandParseRule getExpandParseRule() {
        return null;
    }

    @Override
    public boolean isExpandComponent(Component component) {
        return false;
    }
}
