/*
 * Delivery-method row holder that keeps the base binding and then sets the title to the
 * buy_title_fee_mainland string; the adapter returns it for DeliveryMethodComponent items.
 */
package com.taobao.htao.android.bundle.trade.purchase.expand;

import android.content.Context;
import android.widget.TextView;

import com.taobao.htao.android.bundle.trade.R;
import com.taobao.tao.purchase.ui.holder.DeliverySelectViewHolder;

public class HtaoDeliverySelectViewHolder extends DeliverySelectViewHolder {

    public HtaoDeliverySelectViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void bindData() {
        // The base binding runs first, so this text replaces whatever it put in tv_title, and the
        // null checks skip the change when the layout has no tv_title.
        super.bindData();
        TextView tvTitleUpper = (TextView) view.findViewById(R.id.tv_title);
        if (tvTitleUpper != null && context != null) {
            tvTitleUpper.setText(context.getString(R.string.buy_title_fee_mainland));
        }
    }
}
