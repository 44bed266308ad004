package com.taobao.android.purchase.kit.component.biz;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.purchase.kit.R;
import com.taobao.android.purchase.kit.component.PurchaseExtViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;

/**
 * @Desc 税控总金额
 */
public class TaxInfoHolder extends PurchaseExtViewHolder {

    /**
     * Read-only row. No click listener is set, so the enabled state only affects the root view.
     */
    private TextView titleTV;
    private TextView descTV;
    private TextView valueTV;

    public TaxInfoHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_taxinfo, null);

        titleTV = (TextView) view.findViewById(R.id.taxinfo_title);
        descTV = (TextView) view.findViewById(R.id.taxinfo_desc);
        valueTV = (TextView) view.findViewById(R.id.taxinfo_value);

        return view;
    }

    @Override
    protected void bindData() {
        TaxInfoComponent taxInfoComponent = (TaxInfoComponent) component;

        titleTV.setText(taxInfoComponent.getTitle());
        descTV.setText(taxInfoComponent.getDesc());
        // The strike-through bit is cleared and set again on every bind. A reused row drops the
        // strike-through when the new value has none. setPaintFlags replaces every flag on the
        // paint, not just the strike-through.
        int flag = valueTV.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
        if (taxInfoComponent.isStrikeThrough()) {
            flag |= Paint.STRIKE_THRU_TEXT_FLAG;
        }
        valueTV.setPaintFlags(flag);
        valueTV.setText(taxInfoComponent.getValue());
    }
}
