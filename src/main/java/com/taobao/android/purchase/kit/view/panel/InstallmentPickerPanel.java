/*
 * Swipe panel for choosing installments from an InstallmentPickerComponent. fillData sets the
 * title, shows or hides the interest-free tip and the credit warning depending on whether their
 * text is empty, and connects an InstallmentPickerAdapter. That adapter's selected number list
 * drives the fee and total-pay amounts. Each change the adapter reports redraws the list and
 * recomputes both amounts. Only the save button writes the selection back to the component, and it
 * then closes the panel.
 */
package com.taobao.android.purchase.kit.view.panel;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.purchase.kit.view.adapter.InstallmentPickerAdapter;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;

import java.util.List;

/**
 * Title:分期选择
 */
public class InstallmentPickerPanel extends SwipePanel<InstallmentPickerComponent> {

    private InstallmentPickerComponent installmentPickerComponent;
    private ListView listView;
    private RelativeLayout interestFreeLayout;
    private TextView interestFreeText;
    private ImageView interestFreeIcon;
    private TextView tvPoundage;
    private TextView tvPoundageTag;
    private TextView tvTotalPay;
    private TextView tvTotalPayTag;
    private TextView tvWarning;
    private View llTop;
    private TextView btnSave;

    public InstallmentPickerPanel(Activity activity) {
        super(activity);
    }

    @Override
    public View inflate() {
        View view = View.inflate(activity, R.layout.purchase_panel_installment, null);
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

    @Override
    public void fillData(InstallmentPickerComponent data) {
        installmentPickerComponent = data;

        String title = installmentPickerComponent.getPageTitle();
        // Falls back to a fixed title when the component supplies none.
        if (TextUtils.isEmpty(title)) title = "分期购详情";
        setTitle(title);

        // Final because the save and change listeners below capture it. It holds the working
        // selection until save.
        final InstallmentPickerAdapter adapter = new InstallmentPickerAdapter(activity, installmentPickerComponent);
        
        String warning = installmentPickerComponent.getCreditTip();
        String interestFreeTip = installmentPickerComponent.getMemo();

        if (TextUtils.isEmpty(interestFreeTip)) {
            interestFreeLayout.setVisibility(View.GONE);
        } else {
            interestFreeText.setText(interestFreeTip);
            // The close icon hides the tip only until the next fillData, which shows it again if
            // the memo is non-empty.
            interestFreeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

        // Sets the amounts once for the adapter's starting selection, before any change is
        // reported.
        refreshTotalPrice(tvPoundage, tvTotalPay, installmentPickerComponent, adapter);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The component's selection changes only here. Leaving the panel any other way
                // keeps its earlier list.
                installmentPickerComponent.setSelectedNumList(adapter.getSelectedNumList());
                dismiss();
            }
        });
        
        // The adapter calls this after its selection changes, so the list and the two amounts stay
        // in step.
        adapter.setDataChangeListener(new InstallmentPickerAdapter.DataChangeListener() {
            @Override
            public void notifyDataSetChanged() {
            	adapter.notifyDataSetChanged();
            	refreshTotalPrice(tvPoundage, tvTotalPay, installmentPickerComponent, adapter) ;
                
            }
        });
        
        listView.setAdapter(adapter);
    }
    
    
    /**
     * Builds each amount by putting the currency symbol in front of the value the component
     * computes for the adapter's selected number list. The text is recomputed in full on every
     * call.
     */
    public void refreshTotalPrice(TextView tvPoundage, TextView tvTotalPay, 
    		final InstallmentPickerComponent installmentPickerComponent, final InstallmentPickerAdapter adapter) {
    	
    	List<Integer> selectedNumList = adapter.getSelectedNumList();

        String poundage = installmentPickerComponent.getCurrencySymbol()
                + installmentPickerComponent.getPoundageBySelectedNumArray(selectedNumList);
   
        String totalPay = installmentPickerComponent.getCurrencySymbol()
                + installmentPickerComponent.getTotalPayBySelectedNumArray(selectedNumList);
        tvPoundage.setText(poundage);
        tvTotalPay.setText(totalPay);
    }
}
