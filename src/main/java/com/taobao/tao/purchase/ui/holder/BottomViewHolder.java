/*
 * Drives the purchase screen's bottom bar: a total price, an optional price description, a confirm
 * button and a help-pay button. All of them are fed from one BottomSyntheticComponent that the
 * base holder keeps in component. Confirm starts order creation through the activity's view
 * builder. Help-pay either creates the order directly for a single payer, or shows the multi-payer
 * UI and posts an event for several payers. bindData refreshes both buttons, then the price text,
 * then the price description, which also shifts the price text vertically.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventCenter;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.R;
import com.taobao.tao.purchase.model.BottomSyntheticComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.HelpShoppingSubmitOrderComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.RealPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.SubmitOrderComponent;

public class BottomViewHolder extends FixedViewHolder {

    /**
     * Looked up lazily by updatePriceDesc only when a description must be shown, and stays null
     * until then.
     */
    protected TextView tvPriceDesc;
    protected TextView tvTotalPrice;
    protected Button btnConfirm;
    protected Button btnHelpShopping;

    public BottomViewHolder(Context context) {
        super(context);
    }

    @Override
    protected View inflateContentView() {
        View view = View.inflate(context, R.layout.purchase_bottom_bar, parent);
        initView(view);
        return view;
    }

    /**
     * Runs during inflateContentView before any binding, so the click handlers read component when
     * clicked rather than capturing it here.
     */
    protected void initView(View view) {
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain order creation with no tag, unlike the help-pay path, which passes the
                // help-pay component's tag.
                activity.viewBuilder.executeCreateOrder();
            }
        });
        btnHelpShopping = (Button) view.findViewById(R.id.btn_help_shopping);
        btnHelpShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 组装代付数据
                BottomSyntheticComponent bottomSyntheticComponent = (BottomSyntheticComponent) component;
                // A click does nothing when there is no help-pay component or its payer list is
                // null or empty; updateHelpPayButton hides the button in those same cases.
                if (bottomSyntheticComponent.helpShoppingSubmitOrderComponent != null
                        && bottomSyntheticComponent.helpShoppingSubmitOrderComponent.getHelpShoppingPayers() != null
                        && bottomSyntheticComponent.helpShoppingSubmitOrderComponent.getHelpShoppingPayers().size() > 0) {
                    // With a single payer, that payer's userId is recorded as the agency payer
                    // before creating the order tagged with this component; for example, a list
                    // holding one payer with userId U submits with agency payer U.
                    if (bottomSyntheticComponent.helpShoppingSubmitOrderComponent.getHelpShoppingPayers().size() == 1) {
                        bottomSyntheticComponent.helpShoppingSubmitOrderComponent.setAgencyPayUserId(bottomSyntheticComponent.helpShoppingSubmitOrderComponent.getHelpShoppingPayers().get(0).userId);
                        activity.viewBuilder.executeCreateOrder(bottomSyntheticComponent.helpShoppingSubmitOrderComponent.getTag());
                    } else {
                        // 显示多个代付者的ui
                        activity.viewBuilder.showHelpPayerExprose();
                        // The help-pay component is posted with event id 10029 through the
                        // context's event center, right after the view builder is asked to show
                        // the multi-payer UI.
                        EventCenter eventCenter = EventCenterCluster.getInstance(context);
                        eventCenter.postEvent(new PurchaseEvent(context, bottomSyntheticComponent.helpShoppingSubmitOrderComponent,10029));
                    }
                }
            }
        });
    }

    @Override
    protected void bindData() {
        // The cast assumes a BottomSyntheticComponent is bound; its submit, help-pay and real-pay
        // parts may each be null, and each update method below checks for that.
        BottomSyntheticComponent bottomSyntheticComponent = (BottomSyntheticComponent) component;
        SubmitOrderComponent submitOrderComponent = bottomSyntheticComponent.submitOrderComponent;
        updateConfirmButton(submitOrderComponent);
        updateHelpPayButton(bottomSyntheticComponent.helpShoppingSubmitOrderComponent);
        updateTotalPrice(bottomSyntheticComponent.realPayComponent, submitOrderComponent);
        updatePriceDesc(bottomSyntheticComponent.realPayComponent);
    }

    /**
     * The button is hidden when there is no help-pay component or no payers; otherwise status
     * decides enablement, and HIDDEN removes it with GONE even though it was just made visible.
     */
    protected void updateHelpPayButton(HelpShoppingSubmitOrderComponent component) {
        if (component == null || component.getHelpShoppingPayers() == null
                || component.getHelpShoppingPayers().size() == 0) {
            btnHelpShopping.setVisibility(View.GONE);
        } else {
            btnHelpShopping.setVisibility(View.VISIBLE);
            // 属性处理
            ComponentStatus status = component.getStatus();
            // A status other than DISABLE, NORMAL or HIDDEN leaves enablement as the last bind set
            // it.
            if (status == ComponentStatus.DISABLE) {
                btnHelpShopping.setEnabled(false);
                btnHelpShopping.setClickable(false);
            } else if (status == ComponentStatus.NORMAL) {
                btnHelpShopping.setEnabled(true);
                btnHelpShopping.setClickable(true);
            } else if (status == ComponentStatus.HIDDEN) {
                btnHelpShopping.setEnabled(false);
                btnHelpShopping.setClickable(false);
                btnHelpShopping.setVisibility(View.GONE);
            }
            // A null or empty title falls back to the default help-pay label.
            String title = component.getSubmitTitle();
            btnHelpShopping.setText(TextUtils.isEmpty(title) ? "帮我付" : title);
        }
    }

    /**
     * Unlike the help-pay button, a missing component keeps confirm visible but disabled, and
     * HIDDEN uses INVISIBLE, so the button still takes its layout space.
     */
    protected void updateConfirmButton(Component component) {
        // Reset to visible on every bind, because an earlier HIDDEN status may have made it
        // invisible.
        btnConfirm.setVisibility(View.VISIBLE);
        if (component == null) {
            btnConfirm.setEnabled(false);
            btnConfirm.setClickable(false);
        } else {
            // 属性处理
            ComponentStatus status = component.getStatus();
            if (status == ComponentStatus.DISABLE) {
                btnConfirm.setEnabled(false);
                btnConfirm.setClickable(false);
            } else if (status == ComponentStatus.NORMAL) {
                btnConfirm.setEnabled(true);
                btnConfirm.setClickable(true);
            } else if (status == ComponentStatus.HIDDEN) {
                btnConfirm.setEnabled(false);
                btnConfirm.setClickable(false);
                btnConfirm.setVisibility(View.INVISIBLE);
            }
            // The cast requires a SubmitOrderComponent, which is the type bindData passes in.
            SubmitOrderComponent submitComponent = (SubmitOrderComponent) component;
            String title = submitComponent.getSubmitTitle();
            // Only null falls back to the default label; an empty title is shown as empty text,
            // unlike the help-pay button's check.
            btnConfirm.setText(title == null ? "确认" : title);
        }
    }

    /**
     * With no real-pay part, the total shows the submit part's currency symbol plus 0.00, and with
     * neither part the text is left unchanged. Otherwise a null or empty price also becomes 0.00;
     * for example, symbol $ with price 12.50 shows $12.50.
     */
    private void updateTotalPrice(RealPayComponent realPayModel, SubmitOrderComponent submitModel) {
        if (realPayModel == null) {
            if (submitModel != null) {
                tvTotalPrice.setText(submitModel.getCurrencySymbol() + "0.00");
            }
        } else {
            String price = realPayModel.getPrice();
            if (price == null || price.isEmpty()) {
                price = "0.00";
            }
            price = realPayModel.getCurrencySymbol() + price;
            tvTotalPrice.setText(price);
        }
    }

    /**
     * With no description, the price text is centered vertically and the description is hidden.
     * With one, the centering rule is removed and a density-scaled top margin is applied instead.
     */
    private void updatePriceDesc(RealPayComponent realPayModel) {
        if (realPayModel == null || TextUtils.isEmpty(realPayModel.getPriceDesc())) {
            ViewGroup.LayoutParams params = tvTotalPrice.getLayoutParams();
            // Only RelativeLayout params carry these rules; under any other parent layout the
            // price text's position is left alone.
            if (params != null && params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
            if (tvPriceDesc != null) {
                tvPriceDesc.setVisibility(View.GONE);
            }
        } else {
            // Found once and cached in the field, so later binds reuse it.
            if (tvPriceDesc == null) {
                tvPriceDesc = (TextView) view.findViewById(R.id.tv_price_desc);
            }
            tvPriceDesc.setVisibility(View.VISIBLE);
            tvPriceDesc.setText(realPayModel.getPriceDesc());
            ViewGroup.LayoutParams params = tvTotalPrice.getLayoutParams();
            if (params != null && params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).removeRule(RelativeLayout.CENTER_VERTICAL);
                ((RelativeLayout.LayoutParams) params).topMargin = (int) (6 * context.getResources().getDisplayMetrics().density);
            }
        }
    }
}
