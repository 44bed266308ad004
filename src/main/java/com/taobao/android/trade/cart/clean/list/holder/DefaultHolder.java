package com.taobao.android.trade.cart.clean.list.holder;

import android.view.View;

import com.taobao.wireless.trade.mcart.sdk.co.Component;

/**
 * Default ViewHolder that creates and binds nothing.
 *
 */
public class DefaultHolder extends BaseHolder<Component> {
    /**
     * Fallback holder for any component. It leaves the inflated view as created and ignores bound
     * data.
     */
    public DefaultHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateViewHolder(View itemView) {
        // Do nothing for default ViewHolder.
    }

    @Override
    public void onBindViewHolder(int position, Component data) {
        // Do nothing for default ViewHolder.
    }
}
