/*
 * Injectable contract that builds a PurchaseViewHolder for a given context and integer view type.
 */
package com.taobao.android.purchase.ext.protocol;

import android.content.Context;

import com.taobao.android.purchase.ext.event.panel.viewholder.PurchaseViewHolder;
import com.taobao.tao.purchase.inject.Definition;

public interface ViewInterceptor extends Definition {

    PurchaseViewHolder getMiscViewHolder(Context context, int viewType);
}
