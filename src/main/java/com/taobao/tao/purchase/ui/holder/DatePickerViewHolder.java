/*
 * Shows a DatePickerComponent as a title with the selected date text beside it, and uses a fixed
 * placeholder when no date has been chosen. The view field carries a BindEvent with the value
 * showDatePickerDialog.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.magic.event.BindEvent;
import com.taobao.android.magic.event.ScanEvent;
import com.taobao.tao.purchase.core.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.DatePickerComponent;

@ScanEvent
public class DatePickerViewHolder extends PurchaseViewHolder {
    @BindEvent(value = "showDatePickerDialog")
    public View view;

    protected TextView tvTitle, tvSelectedValue;

    public DatePickerViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_select, null);

        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvSelectedValue = (TextView) view.findViewById(R.id.tv_desc);

        return view;
    }

    @Override
    protected void bindData() {
        DatePickerComponent datePickerComponent = (DatePickerComponent) component;
        String selectedDate = datePickerComponent.getSelectedDateText();
        // Only null brings in the placeholder; an empty string is shown as blank text.
        if (selectedDate == null)
            selectedDate = "未选择";

        tvTitle.setText(datePickerComponent.getTitle());
        tvSelectedValue.setText(selectedDate);
    }

}
