/*
 * Shows and hides a progress layout inflated straight into its parent container; show and dismiss
 * only toggle the container's visibility, so setParentContainer and makeView must run first.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.view.View;

import com.taobao.htao.android.R;

public class ProgressViewHolder extends FixedViewHolder {

    public static final String SOURCE_BUILD = "buildOrder";
    public static final String SOURCE_CREATE = "createOrder";
    public static final String SOURCE_CREATE_HELP_PAY = "createHelpPay";

    public ProgressViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View inflateContentView() {
        return View.inflate(context, R.layout.purchase_progress_layout, parent);
    }

    public void show(String source) {
        parent.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        parent.setVisibility(View.GONE);
    }
}
