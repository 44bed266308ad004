/*
 * Binds a settings row of the switch kind: it shows titleDesc as the row title and registers this
 * holder as the toggle's checked-change listener.
 */
package com.taobao.trade.debug.holder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.taobao.htao.android.R;
import com.taobao.trade.debug.business.TradeDebugData;
import com.taobao.trade.debug.utils.AbsHolder;
import com.taobao.trade.debug.utils.IHolderFactory;

/**
 * 使用switch开关的情况
 */
public class SwitchViewHolder extends AbsHolder implements CompoundButton.OnCheckedChangeListener {
    private TextView tvTitle;
    private ToggleButton tbValue;

    public SwitchViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.setting_item_title_tv);
        tbValue = (ToggleButton) itemView.findViewById(R.id.setting_item_title_bt);
    }

    @Override
    public void onBindViewHolder(TradeDebugData.ModuleInfo data) {
        tvTitle.setText(data.titleDesc);
        // Setting the listener on each bind means a recycled holder keeps a single listener, this
        // holder itself.
        tbValue.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Registered by HolderRegister under type 1 with the switch row layout, so rows whose
     * ModuleInfo.type is 1 get this holder.
     */
    public static class Factory implements IHolderFactory<SwitchViewHolder> {

        @Override
        public SwitchViewHolder create(View view) {
            return new SwitchViewHolder(view);
        }
    }

}
