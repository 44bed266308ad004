/*
 * Static entry point for misc view holders. It delegates to the injected viewInterceptor, passing
 * the arguments as (context, type), and returns null while none is set.
 */
package com.taobao.android.purchase.ext.protocol;

import android.content.Context;

import com.taobao.android.purchase.ext.event.panel.viewholder.PurchaseViewHolder;
import com.taobao.tao.purchase.inject.ExternalInject;

public class PurchaseViewInterceptor {

    @ExternalInject
    public static ViewInterceptor viewInterceptor;

    public static PurchaseViewHolder getMiscViewHolder(int type, Context context) {
        if (viewInterceptor != null) {
            return viewInterceptor.getMiscViewHolder(context, type);
        }
        return null;
    }
}
