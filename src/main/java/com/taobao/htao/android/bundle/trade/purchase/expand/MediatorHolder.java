/*
 * Adapts a PurchaseExtViewHolder to the PurchaseViewHolder type the adapter returns, sending view
 * creation to the extension's makeView and component binding to its bindData.
 */
package com.taobao.htao.android.bundle.trade.purchase.expand;

import android.content.Context;
import android.view.View;

import com.taobao.android.purchase.kit.component.PurchaseExtViewHolder;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

public class MediatorHolder extends PurchaseViewHolder {
    /**
     * Receives every initView and bindComponent call; the adapter only builds this holder with a
     * non-null extension holder.
     */
    private final PurchaseExtViewHolder extViewHolder;

    public MediatorHolder(Context context, PurchaseExtViewHolder extViewHolder) {
        super(context);
        this.extViewHolder = extViewHolder;
    }

    /**
     * Returns null because view creation goes through the overridden initView instead.
     */
    @Override
    protected View makeView() {
        return null;
    }

    @Override
    protected void bindData() {

    }

    @Override
    public View initView() {
        return extViewHolder.makeView(null);
    }

    @Override
    public void bindComponent(Component component) {
        extViewHolder.bindData(component);
    }
}
