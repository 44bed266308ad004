package com.taobao.android.trade.cart.clean.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * The check box of the cart clean-up card (select all of a group, select one item); its listener
 * gets the box itself.
 */
public class CleanCheckBox extends CheckBox {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CleanCheckBox buttonView, boolean isChecked);
    }

    public CleanCheckBox(Context context) {
        super(context);
    }

    public CleanCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(CleanCheckBox.this, isChecked);
            }
        });
    }
}
