/*
 * Renders an installment on/off row. makeView inflates the layout and caches the title, subtitle
 * and check box, and bindData fills them from the InstallmentToggleComponent held in the inherited
 * component field. bindData reads those cached views, so makeView must run before it.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;

/**
 * 花呗分期开关Component
 */
@ScanEvent
public class InstallmentToggleHolder extends PurchaseViewHolder {
    /** 根布局 */
    @BindEvent(1011)
    public View view;
    // 标题Tv
    private TextView tvTitle;
    // 描述Tv
    private TextView tvSubtitle;
    // 选择状态
    private CheckBox cb;
    // InstallmentToggleComponent
    private InstallmentToggleComponent installmentToggleComponent;

    public InstallmentToggleHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        // The root is stored in the public view field, which carries the BindEvent annotation, and
        // is also returned.
        view = View.inflate(context, R.layout.purchase_holder_installment_toggle, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvSubtitle = (TextView) view.findViewById(R.id.tv_subtitle);
        cb = (CheckBox) view.findViewById(R.id.cb_check);
        return view;
    }

    @Override
    protected void bindData() {
        // The component is kept in a field, but only this method reads it.
        installmentToggleComponent = (InstallmentToggleComponent) component;
        String title = installmentToggleComponent.getTitle();
        String subtitle = installmentToggleComponent.getSubtitle();
        tvTitle.setText(title);
        // An empty or null subtitle hides its line so the title stands alone. The else branch sets
        // VISIBLE again because an earlier bind may have hidden it.
        if (TextUtils.isEmpty(subtitle)) {
            tvSubtitle.setVisibility(View.GONE);
        } else {
            tvSubtitle.setText(subtitle);
            tvSubtitle.setVisibility(View.VISIBLE);
        }
        // The box only shows the component's state; no change listener is attached here.
        cb.setChecked(installmentToggleComponent.isChecked());
    }

    @Override
    public void setEnabled() {
        super.setEnabled();
        // Copies the enabled state, after the base class has applied it, onto the check box.
        cb.setEnabled(isEnabled());
    }
}
