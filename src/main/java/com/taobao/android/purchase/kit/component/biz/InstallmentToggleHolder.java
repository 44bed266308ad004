/*
 * Shows a toggle row with a title, an optional subtitle and a check box that mirrors the
 * component's checked flag. Clicking the row flips that flag on the component. The check box is
 * enabled or disabled together with the row.
 */
package com.taobao.android.purchase.kit.component.biz;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.android.purchase.kit.R;
import com.taobao.android.purchase.kit.component.PurchaseExtViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;

public class InstallmentToggleHolder extends PurchaseExtViewHolder implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvSubtitle;
    private CheckBox checkBox;

    private InstallmentToggleComponent installmentToggleComponent;


    public InstallmentToggleHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_installment_toggle, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvSubtitle = (TextView) view.findViewById(R.id.tv_subtitle);
        checkBox = (CheckBox) view.findViewById(R.id.cb_check);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    protected void bindData() {
        installmentToggleComponent = (InstallmentToggleComponent) component;
        String title = installmentToggleComponent.getTitle();
        String subtitle = installmentToggleComponent.getSubtitle();

        tvTitle.setText(title);
        // A null or empty subtitle hides the line. Otherwise the text is set and the line is shown
        // again, which undoes an earlier hide on rebind.
        if (TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setVisibility(View.GONE);
        } else {
            tvSubtitle.setText(subtitle);
            tvSubtitle.setVisibility(View.VISIBLE);
        }

        checkBox.setChecked(installmentToggleComponent.isChecked());
    }

    @Override
    public void setEnabled() {
        super.setEnabled();
        // The check box follows the row, so a DISABLE status disables it too.
        checkBox.setEnabled(isEnabled());
    }

    @Override
    public void onClick(View v) {
        // Only the component changes here. checkBox keeps its old state until bindData runs again.
        installmentToggleComponent.setChecked(!installmentToggleComponent.isChecked());
    }
}
