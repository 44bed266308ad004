/*
 * Progress holder that swaps the base loading content for the common_view_loading_mask layout,
 * inflated without a parent so the base class decides where it is attached.
 */
package com.taobao.htao.android.bundle.trade.purchase.expand;

import android.content.Context;
import android.view.View;

import com.taobao.htao.android.bundle.trade.R;
import com.taobao.tao.purchase.ui.holder.ProgressViewHolder;

public class HtaoProgressViewHolder extends ProgressViewHolder {

    public HtaoProgressViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View inflateContentView() {
        return View.inflate(context, R.layout.common_view_loading_mask, null);
    }
}
