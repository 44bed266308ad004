/*
 * Shows a ServiceAddressComponent's installation address. A detail block holds the selected
 * option's full address, plus its name and mobile, and a separate description line sits beside it.
 * makeView caches the views. bindData hides the detail block when no option is selected, and fills
 * the description from the component's tips or, if there are none, from its state.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ServiceAddressComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ServiceAddressOption;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.ServiceAddressState;

/**
 * 上门安装服务
 */
@ScanEvent
public class InstallationAddressHolder extends PurchaseViewHolder {
    @BindEvent(1000)
    public View view;
    private View vDetailContainer;
    private TextView tvDesc;
    private TextView tvDetail;
    private TextView tvName;

    public InstallationAddressHolder(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_installation_address, null);
        vDetailContainer = view.findViewById(R.id.ll_detail_container);
        tvDesc = (TextView) view.findViewById(R.id.tv_desc);
        tvDetail = (TextView) view.findViewById(R.id.tv_detail);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        return view;
    }

    @Override
    protected void bindData() {
        ServiceAddressOption selectedOption = ((ServiceAddressComponent) component).getSelectedOption();
        // The detail texts are written only when an option exists. When the block is hidden, its
        // views keep any earlier text.
        if(selectedOption != null) {
            vDetailContainer.setVisibility(View.VISIBLE);
            tvDetail.setText(selectedOption.getFullAddress());
            tvName.setText(selectedOption.getFullName() + " " + selectedOption.getMobile());
        } else {
            vDetailContainer.setVisibility(View.GONE);
        }
        // Order of precedence: non-empty tips, then the state's description, then an empty string.
        // Every branch sets the text, so the description never keeps text from an earlier bind.
        if(!TextUtils.isEmpty(((ServiceAddressComponent) component).getTips())) {
            tvDesc.setText(((ServiceAddressComponent)component).getTips());
        } else {
            ServiceAddressState state = ((ServiceAddressComponent) component).getState();
            if(state != null) {
                tvDesc.setText(state.getDesc());
            } else {
                tvDesc.setText("");
            }
        }

    }
}
