/*
 * Shows an installment picker row with a title and description from the component, and an arrow
 * that appears only while the row is enabled. A click on the row posts an event with code 1004
 * that carries the component.
 */
package com.taobao.android.purchase.kit.component.biz;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.purchase.kit.R;
import com.taobao.android.purchase.kit.component.PurchaseExtViewHolder;
import com.taobao.android.purchase.kit.event.PurchaseExtEvent;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;

public class InstallmentPickerHolder extends PurchaseExtViewHolder implements View.OnClickListener {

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

        view.setOnClickListener(this);
        return view;
    }

    @Override
    protected void bindData() {
        InstallmentPickerComponent installmentPickerComponent = (InstallmentPickerComponent) component;
        String title = installmentPickerComponent.getTitle();
        String desc = installmentPickerComponent.getDesc();

        tvTitle.setText(title);
        tvDesc.setText(desc);

        // The base stores component before it calls bindData(), so this check reads the new
        // status. Under the base rule alone, the arrow is hidden only for a DISABLE status.
        if (isEnabled()) {
            vArrow.setVisibility(View.VISIBLE);
        } else {
            vArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // No event is posted while nothing has been bound yet.
        if (component != null) {
            EventCenter eventCenter = EventCenterCluster.getInstance(context);
            eventCenter.postEvent(new PurchaseExtEvent(context, component, 1004));
        }
    }

}
