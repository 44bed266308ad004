/*
 * Shows a CascadeComponent as a white row with a title and a checkbox whose checked state mirrors
 * the component's expand flag. makeView inflates the layout and caches both views, and bindData
 * copies the title and isExpand into them. setEnabled keeps the checkbox's enabled state matched
 * to the holder's isEnabled.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.android.purchase.protocol.event.BindEvent;
import com.taobao.android.purchase.protocol.event.ScanEvent;
import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CascadeComponent;

/**
 * 可展开项
 */
@ScanEvent
public class CascadeViewHolder extends PurchaseViewHolder{
    @BindEvent(1013)
    public View view;
    protected TextView tvTitle;
    protected CheckBox cb;

    public CascadeViewHolder(Context context) {
        super(context);
    }

    @Override
    public View makeView() {
        view = View.inflate(context, R.layout.purchase_holder_checkbox,null);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        cb = (CheckBox) view.findViewById(R.id.cb_check);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }
    @Override
    protected void bindData(){
        CascadeComponent cascadeComponent = (CascadeComponent) component;
        tvTitle.setText(cascadeComponent.getTitle());
        // The checkbox here only displays state; bindData attaches no listener to it.
        cb.setChecked(cascadeComponent.isExpand());
    }

    @Override
    public void setEnabled() {
        super.setEnabled();
        cb.setEnabled(isEnabled());
    }
}
