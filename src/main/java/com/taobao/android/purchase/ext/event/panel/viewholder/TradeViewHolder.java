/*
 * Empty marker interface; PurchaseViewHolder implements it with Object and View.
 */
package com.taobao.android.purchase.ext.event.panel.viewholder;

public interface TradeViewHolder<T, E> {}
