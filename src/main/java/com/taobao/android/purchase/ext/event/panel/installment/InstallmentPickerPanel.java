/*
 * Slide-up panel that shows the installment picker: inflate caches the views, and fillData binds a
 * component to them and wires up the list adapter. Totals are recomputed from the adapter's
 * working selections after every change. Selections stay in the adapter until the save button
 * copies them into the component, confirms and dismisses.
 */
package com.taobao.android.purchase.ext.event.panel.installment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.purchase.ext.event.panel.SwipePanel;
import com.taobao.htao.android.R;

import java.util.List;

public class InstallmentPickerPanel extends SwipePanel<InstallmentPickerComponent> {

    private ListView listView;

    private RelativeLayout interestFreeLayout;

    private TextView interestFreeText;

    private ImageView interestFreeIcon;

    private View llTop;

    private TextView tvWarning;

    private TextView tvPoundageTag;

    private TextView tvPoundage;

    private TextView tvTotalPayTag;

    private TextView tvTotalPay;

    private TextView btnSave;

    private InstallmentPickerComponent installmentPickerComponent;


    public InstallmentPickerPanel(Context context) {
        super(context);
    }

    @Override
    public View inflate() {
        View view = View.inflate(mContext, R.layout.ali_purchase_ext_panel_installment, null);

        listView = (ListView) view.findViewById(R.id.lv_installment);
        interestFreeLayout = (RelativeLayout) view.findViewById(R.id.interest_free_tip_container);
        interestFreeText = (TextView) view.findViewById(R.id.interest_free_tip_text);
        interestFreeIcon = (ImageView) view.findViewById(R.id.interest_free_tip_icon);
        llTop = view.findViewById(R.id.ll_top);
        tvWarning = (TextView) view.findViewById(R.id.tv_warning);
        tvPoundageTag = (TextView) view.findViewById(R.id.tv_poundage_tag);
        tvPoundage = (TextView) view.findViewById(R.id.tv_poundage);
        tvTotalPayTag = (TextView) view.findViewById(R.id.tv_total_pay_tag);
        tvTotalPay = (TextView) view.findViewById(R.id.tv_total_pay);
        btnSave = (Button) view.findViewById(R.id.btn_save);

        return view;
    }

    /**
     * Requires inflate to have run, since it writes into the cached views. A missing page title
     * falls back to a fixed default.
     */
    @Override
    public void fillData(final InstallmentPickerComponent data) {
        installmentPickerComponent = data;

        String title = installmentPickerComponent.getPageTitle();
        if (TextUtils.isEmpty(title)) {
            title = "分期购详情";
        }
        this.setTitle(title);

        // Created before the views are filled so refreshTotalPrice can read its initial
        // selections.
        final InstallmentPickerAdapter adapter = new InstallmentPickerAdapter(mContext, installmentPickerComponent);

        String warning = installmentPickerComponent.getCreditTip();
        String interestFreeTip = installmentPickerComponent.getMemo();
        if(TextUtils.isEmpty(interestFreeTip)){
            interestFreeLayout.setVisibility(View.GONE);
        }else{
            interestFreeText.setText(interestFreeTip);
            // The close icon hides the tip only until the next fillData call, which makes it
            // visible again.
            interestFreeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    interestFreeLayout.setVisibility(View.GONE);
                }
            });
            interestFreeLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(warning)) {
            llTop.setVisibility(View.GONE);
        } else {
            tvWarning.setText(warning);
            llTop.setVisibility(View.VISIBLE);
        }
        tvPoundageTag.setText(installmentPickerComponent.getPoundageTitle());
        tvTotalPayTag.setText(installmentPickerComponent.getTotalPayTitle());

        refreshTotalPrice(tvPoundage, tvTotalPay, installmentPickerComponent, adapter);

        // Selections are written into the component before onPanelConfirm runs, so the component
        // already holds the new choices at that point.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installmentPickerComponent.setSelectedNumList(adapter.getSelectedNumList());
                onPanelConfirm();
                dismiss();
            }
        });

        // On each tap the rows are redrawn first, then the totals are recomputed from the updated
        // selection list.
        adapter.setDataChangeListener(new InstallmentPickerAdapter.DataChangeListener() {
            @Override
            public void notifyDataSetChanged() {
                adapter.notifyDataSetChanged();
                refreshTotalPrice(tvPoundage, tvTotalPay, installmentPickerComponent, adapter);
            }
        });

        listView.setAdapter(adapter);
    }

    /**
     * Reads the adapter's live list on each call; both figures are prefixed with the component's
     * currency symbol, for example "￥" plus "100.50".
     */
    public void refreshTotalPrice(TextView tvPoundage, TextView tvTotalPay, InstallmentPickerComponent data, InstallmentPickerAdapter adapter) {
        List<Integer> selectedNumList = adapter.getSelectedNumList();
        String poundage = data.getCurrencySymbol() + data.getPoundageBySelectedNumArray(selectedNumList);
        String totalPay = data.getCurrencySymbol() + data.getTotalPayBySelectedNumArray(selectedNumList);
        tvPoundage.setText(poundage);
        tvTotalPay.setText(totalPay);
    }
}
