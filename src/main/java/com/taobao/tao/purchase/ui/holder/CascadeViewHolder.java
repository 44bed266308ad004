/*
 * Shows a CascadeComponent as a white row with a title and a checkbox whose checked state mirrors
 * isExpand(). The view field carries a BindEvent with the value checkCascade. setEnabled extends
 * the base behavior so the checkbox also follows the holder's enabled state.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taobao.android.magic.event.BindEvent;
import com.taobao.android.magic.event.ScanEvent;
import com.taobao.tao.purchase.core.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CascadeComponent;

@ScanEvent
public class CascadeViewHolder extends PurchaseViewHolder{

    @BindEvent(value = "checkCascade")
    public View view;

    protected TextView textView;
    public CheckBox checkBox;

    public CascadeViewHolder(Context context) {
        super(context);
    }

    @Override
    public View makeView() {
        view = View.inflate(context, R.layout.purchase_checkbox, null);

        textView = (TextView)view.findViewById(R.id.tv_title);
        checkBox = (CheckBox)view.findViewById(R.id.cb_check);

        view.setBackgroundColor(Color.WHITE);

        checkBox.setButtonDrawable(R.drawable.purchase_checkbox_bg);
        return view;
    }

    @Override
    protected void bindData() {
        CascadeComponent cascadeComponent = (CascadeComponent)component;
        textView.setText(cascadeComponent.getTitle());
        // Checked state is set from isExpand on every bind; this class registers no listener on
        // the checkbox itself.
        checkBox.setChecked(cascadeComponent.isExpand());
    }

    @Override
    public void setEnabled(){
        super.setEnabled();
        // Runs after super.setEnabled() so isEnabled() already holds the new state when it is
        // copied to the checkbox.
        checkBox.setEnabled(isEnabled());
    }
}
