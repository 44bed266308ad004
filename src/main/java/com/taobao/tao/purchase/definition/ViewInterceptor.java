package com.taobao.tao.purchase.definition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tao.purchase.inject.Definition;
import com.taobao.tao.purchase.ui.PurchaseViewType;
import com.taobao.tao.purchase.ui.adapter.PurchaseAdapter;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.ExpandParseRule;

import java.util.List;

/**
 * Hooks for customising how the purchase page is laid out and rendered.
 */
public interface ViewInterceptor extends Definition {
    /**
     * Receives the parsed component list and returns the list in the order it will be displayed.
     */
    public List<Component> reorderComponent(
            final List<Component> rawComponentList);

    /**
     * Supplies a holder for the given view type, so a host can replace a built-in row.
     */
    public PurchaseViewHolder getCustomViewHolder(final Context context,
                                                  final PurchaseViewType viewType);

    public PurchaseAdapter getAdapter(final Context context);

    public View getActionBar(final Context context, final ViewGroup parent);

    public View getSubPageActionBar(final Context context,
                                    final ViewGroup parent, final String title);

    public View getProgressView(final Context context, final ViewGroup parent);

    public View getBottomBar(final Context context, final ViewGroup parent);

    /**
     * Rule used when parsing expandable structure from the order data.
     */
    public ExpandParseRule getExpandParseRule();

    /**
     * Whether a component is drawn by an extension holder rather than a built-in one.
     */
    public boolean isExpandComponent(Component component);

    /**
     * Supplies a holder for a page part that is no component (e.g. 35: the sub page action bar);
     * null keeps the default.
     */
    public PurchaseViewHolder getMiscViewHolder(final Context context, int type);
}
