/*
 * Displays an InstallmentPickerComponent's title and description, with an arrow shown only while
 * the holder is enabled. bindData also posts a PurchaseEvent with code 1006 to the EventCenter of
 * this context. It does so when the component asks to navigate to the picker panel and reports
 * that the panel is not yet shown, so binding alone can post the panel event.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;

/**
 * 分期付款
 */
@ScanEvent
public class InstallmentPickerHolder extends PurchaseViewHolder {
    @BindEvent(1006)
    public View view;

    private TextView tvTitle;
    private TextView tvDesc;
    private View vArrow;

    public InstallmentPickerHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_installment_picker, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        vArrow = view.findViewById(R.id.v_arrow);
        return view;
    }

    @Override
    protected void bindData() {
        InstallmentPickerComponent installmentPickerComponent = (InstallmentPickerComponent) component;

        String title = installmentPickerComponent.getTitle();
        String desc = installmentPickerComponent.getDesc();

        tvTitle.setText(title);
        tvDesc.setText(desc);
        // The arrow follows isEnabled at bind time. Because this class has no setEnabled override,
        // a later change to the enabled state does not update the arrow.
        if(isEnabled() ) {
            vArrow.setVisibility(View.VISIBLE);
        } else {
            vArrow.setVisibility(View.GONE);
        }

        // Open the picker panel automatically when requested and not yet shown
        if(!installmentPickerComponent.isInstallmentPickerPanelShown() && installmentPickerComponent.isNavInstallmentPickerPanel()) {
            EventCenter center = EventCenterCluster.getInstance(context);
            center.postEvent(new PurchaseEvent(context, installmentPickerComponent, 1006));
        }

    }
}
