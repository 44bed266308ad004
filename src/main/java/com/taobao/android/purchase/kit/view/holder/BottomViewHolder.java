/*
 * Draws the bottom bar of the order page from a BottomSyntheticComponent that bundles real-pay and
 * submit-order data. The bar shows a quantity label and price when real-pay data exists, and
 * otherwise a zero total. It also holds the submit button. makeView leaves the button disabled,
 * and bindData enables it according to the submit-order status. A click posts a PurchaseEvent
 * through the EventCenter bound to the context, choosing the payload from the submit component's
 * tip fields.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.android.purchase.kit.model.BottomSyntheticComponent;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;

@ScanEvent
public class BottomViewHolder extends PurchaseViewHolder implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvPrice;
    private Button btnSubmit;
    private RealPayComponent realPayComponent;
    /**
     * Both component fields keep their last non-null value across binds, and onClick reads them.
     */
    private SubmitOrderComponent submitOrderComponent;

    public BottomViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        View view = View.inflate(context, R.layout.purchase_holder_bottom, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        btnSubmit = (Button) view.findViewById(R.id.btn_sumit);
        // Stays disabled until bindData sees a submit-order component whose status is not DISABLE.
        btnSubmit.setEnabled(false);
        btnSubmit.setOnClickListener(this);
        return view;
    }

    @Override
    protected void bindData() {
        BottomSyntheticComponent bottomSyntheticComponent = (BottomSyntheticComponent) component;
        if (bottomSyntheticComponent != null) {
            if (bottomSyntheticComponent.realPayComponent != null) {
                realPayComponent = bottomSyntheticComponent.realPayComponent;
                // The label resource is a format string that receives the quantity. Html.fromHtml
                // then parses it, so the resource may carry markup.
                String quantity = String.format(context.getString(R.string.purchase_bottom_label), realPayComponent.getQuantity());
                tvTitle.setText(Html.fromHtml(quantity));
                // The currency symbol and price string are concatenated with no separator.
                String price = realPayComponent.getCurrencySymbol() + realPayComponent.getPrice();
                tvPrice.setText(price);
                tvPrice.setTextColor(context.getResources().getColor(R.color.trade_purchase_price));
            } else {
                // Without real-pay data, the title becomes the total-price label and the price is
                // zero. The currency symbol comes from the submit-order component when one exists
                // and from the resource otherwise. The price colour also switches.
                tvTitle.setText(context.getString(R.string.purchase_total_price));
                String currencySymbol = context.getString(R.string.current_symbol);
                if (bottomSyntheticComponent.submitOrderComponent != null) {
                    currencySymbol = bottomSyntheticComponent.submitOrderComponent.getCurrencySymbol();
                }
                tvPrice.setText(currencySymbol + context.getString(R.string.purchase_price_zero));
                tvPrice.setTextColor(context.getResources().getColor(R.color.Purchase_Title));
            }
            if (bottomSyntheticComponent.submitOrderComponent != null) {
                submitOrderComponent = bottomSyntheticComponent.submitOrderComponent;
                if(!TextUtils.isEmpty(submitOrderComponent.getSubmitTitle())) {
                    btnSubmit.setText(submitOrderComponent.getSubmitTitle());
                }
                btnSubmit.setEnabled(submitOrderComponent.getStatus() == ComponentStatus.DISABLE ? false : true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        EventCenter eventCenter = EventCenterCluster.getInstance(context);
        // When both tip fields are empty, the event carries realPayComponent with code 10026.
        // Otherwise it carries submitOrderComponent with code 10024.
        if (TextUtils.isEmpty(submitOrderComponent.getTipsMsg()) && TextUtils.isEmpty(submitOrderComponent.getTipsMore())) {
            eventCenter.postEvent(new PurchaseEvent(context, realPayComponent, 10026));
        } else {
            eventCenter.postEvent(new PurchaseEvent(context, submitOrderComponent, 10024));
        }
    }
}
