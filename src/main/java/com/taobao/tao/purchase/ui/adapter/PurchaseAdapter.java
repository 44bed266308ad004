/*
 * Feeds a list of Components to a MagicViewAdapter. A component without a render is shown
 * natively, and any other is shown dynamically from the TemplateDescriptor in its storage. Native
 * rows get a holder from PurchaseViewFactory, keep it in the view tag and are rebound on each
 * call. The native type count is fixed by PurchaseViewType.size(), while the dynamic count comes
 * from setDynamicViewTypeCount.
 */
package com.taobao.tao.purchase.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.magic.adapter.MagicViewAdapter;
import com.taobao.android.magic.render.NativeViewRestorer;
import com.taobao.android.magic.template.TemplateDescriptor;
import com.taobao.tao.purchase.ui.PurchaseViewFactory;
import com.taobao.tao.purchase.ui.PurchaseViewRestorer;
import com.taobao.tao.purchase.ui.PurchaseViewType;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

import java.util.List;

public class PurchaseAdapter extends MagicViewAdapter {

    protected List<Component> components;
    /**
     * Returned as is by getDynamicViewTypeCount; it stays 0 until setDynamicViewTypeCount is
     * called.
     */
    private int dynamicViewTypeCount = 0;
    private PurchaseViewRestorer restorer;

    public PurchaseAdapter() {
        super();
    }

    public PurchaseAdapter(Context context) {
        super();
        this.context = context;
    }

    public PurchaseAdapter(List<Component> components, Context context) {
        super();
        this.context = context;
        this.components = components;
    }

    public void setDynamicViewTypeCount(int count) {
        this.dynamicViewTypeCount = count;
    }

    /**
     * Only swaps the list reference; it does not notify observers itself.
     */
    public void setDataSource(List<Component> components) {
        this.components = components;
    }

    @Override
    public Object getItem(int position) {
        return components.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return components != null ? components.size() : 0;
    }

    @Override
    protected MagicViewCategory getViewCategory(int position) {
        Component component = components.get(position);
        // A null render means NATIVE; any non-null render means DYNAMIC.
        return (component.getRender() == null) ? MagicViewCategory.NATIVE : MagicViewCategory.DYNAMIC;
    }

    @Override
    protected View getNativeView(int position, View convertView, ViewGroup parent) {
        PurchaseViewHolder viewHolder = null;

        // A new row gets a holder for its position's view type; a recycled row reuses the holder
        // from its tag and is rebound to the new component.
        if (convertView == null) {
            viewHolder = getViewHolder(position);
            convertView = viewHolder.initView();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PurchaseViewHolder) convertView.getTag();
        }

        viewHolder.bindComponent(components.get(position));

        return convertView;
    }

    protected PurchaseViewHolder getViewHolder(int position) {
        int viewType = getItemViewType(position);
        return PurchaseViewFactory.make(viewType, context);
    }

    @Override
    protected int getNativeViewType(int position) {
        int itemViewType;
        // A null list or an out-of-range position gives UNKNOWN, whose ordinal is 30 and lies
        // outside the native count of 27.
        if (components != null && position < components.size()) {
            Component component = this.components.get(position);
            itemViewType = PurchaseViewFactory.getItemViewType(component);
        } else {
            itemViewType = PurchaseViewType.UNKNOWN.ordinal();
        }
        return itemViewType;
    }

    @Override
    protected int getNativeViewTypeCount() {
        // PurchaseViewType.size(), which is 27.
        return PurchaseViewType.size();
    }

    @Override
    protected int getDynamicViewTypeCount() {
        return this.dynamicViewTypeCount;
    }

    @Override
    protected TemplateDescriptor getDynamicTemplateDescriptor(int position) {
        // The storage of a dynamic component must hold a TemplateDescriptor, or the cast throws.
        return (TemplateDescriptor) components.get(position).getStorage();
    }

    @Override
    protected NativeViewRestorer getNativeViewRestorer() {
        // Created once on first use with the adapter's context at that time and reused after that.
        if (restorer == null) {
            restorer = new PurchaseViewRestorer(context);
        }
        return restorer;
    }
}
