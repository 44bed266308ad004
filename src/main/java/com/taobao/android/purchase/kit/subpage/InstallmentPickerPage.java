/*
 * Shows an installment selection list for an InstallmentPickerComponent, with an optional credit
 * warning, poundage and total-pay figures, and a save button. makeView inflates the layout once
 * and caches it. bindData then wires the adapter, labels and listeners onto that cached view, so
 * makeView must run before bindData. Each change the adapter reports redraws the list and
 * recomputes both figures from the adapter's selected numbers. Saving goes back through the page
 * container and writes that selection into the component.
 */
package com.taobao.android.purchase.kit.subpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.purchase.kit.R;
import com.taobao.android.purchase.kit.view.adapter.InstallmentPickerAdapter;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;

import java.util.List;

/**
 * 分期选择页面
 */
public class InstallmentPickerPage extends PurchaseExtPage {
    private View view;

    public InstallmentPickerPage(Context context, Component component) {
        super(context, component);
    }

    @Override
    protected View makeView() {
        // The layout is inflated only on the first call, so later calls return the same view and
        // the views looked up in initControlViews stay attached to it.
        if (view == null) {
            view = View.inflate(context, R.layout.purchase_page_installment, null);
        }
        return view;
    }

    @Override
    protected void bindData() {
        initControlViews();
    }

    @Override
    public void addData(Object data) {

    }

    @Override
    public String title() {
        InstallmentPickerComponent installmentPickerComponent = (InstallmentPickerComponent) component;
        String title = installmentPickerComponent.getPageTitle();
        // A null or empty page title from the component falls back to a fixed default title.
        if (TextUtils.isEmpty(title)) {
            title = "分期购详情";
        }
        return title;
    }

    @Override
    public PageType type() {
        return PageType.INSTALLMENT;
    }
    private void initControlViews() {
        // The component must be an InstallmentPickerComponent, otherwise this cast throws
        // ClassCastException.
        final InstallmentPickerComponent installmentPickerComponent = (InstallmentPickerComponent) component;
        
        ListView listView = (ListView) view.findViewById(R.id.lv_installment);
        final InstallmentPickerAdapter adapter = new InstallmentPickerAdapter(context, installmentPickerComponent);
        
        View llTop = view.findViewById(R.id.ll_top);
        TextView tvWarning = (TextView) view.findViewById(R.id.tv_warning);
        String warning = installmentPickerComponent.getCreditTip();
        // Without a credit tip the whole top block is hidden, not just the warning text.
        if (TextUtils.isEmpty(warning)) {
            llTop.setVisibility(View.GONE);
        } else {
            tvWarning.setText(warning);
            llTop.setVisibility(View.VISIBLE);
        }
        
        final TextView tvPoundageTag = (TextView) view.findViewById(R.id.tv_poundage_tag);
        final TextView tvPoundage = (TextView) view.findViewById(R.id.tv_poundage);
        final TextView tvTotalPayTag = (TextView) view.findViewById(R.id.tv_total_pay_tag);
        final TextView tvTotalPay= (TextView) view.findViewById(R.id.tv_total_pay);
        tvPoundageTag.setText(installmentPickerComponent.getPoundageTitle());
        tvTotalPayTag.setText(installmentPickerComponent.getTotalPayTitle());
        // Fills both figures once from the adapter's initial selection, before any change is
        // reported.
        refreshTotalPrice(tvPoundage, tvTotalPay, installmentPickerComponent, adapter);
        
        Button button = (Button) view.findViewById(R.id.btn_save);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigates back first, then copies the adapter's selection into the component;
                // list changes reach the component only through this button.
                pageContainer.back(view);
                installmentPickerComponent.setSelectedNumList(adapter.getSelectedNumList());
            }
        });
        
        adapter.setDataChangeListener(new InstallmentPickerAdapter.DataChangeListener() {
            @Override
            public void notifyDataSetChanged() {
                // The adapter calls this listener itself, so the listener redraws the adapter's
                // rows and then recomputes the totals.
                adapter.notifyDataSetChanged();
                refreshTotalPrice(tvPoundage, tvTotalPay, installmentPickerComponent, adapter);
            }
        });
        listView.setAdapter(adapter);
    }
    
    public void refreshTotalPrice(TextView tvPoundage, TextView tvTotalPay, InstallmentPickerComponent component, InstallmentPickerAdapter adapter){
        // Both amounts come from the component for the adapter's selected numbers and get a yuan
        // sign in front; a poundage of 12.5 shows as "￥12.5".
        List<Integer> selectedNumList = adapter.getSelectedNumList();
        String poundage = "￥" + component.getPoundageBySelectedNumArray(selectedNumList);
        String totalPay = "￥" + component.getTotalPayBySelectedNumArray(selectedNumList);
        tvPoundage.setText(poundage);
        tvTotalPay.setText(totalPay);
    }
}
