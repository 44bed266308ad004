/*
 * Hosts an AddressPicker in a dialog without a title, pinned to the bottom of the screen at full
 * width. The picker builds its own root view and receives the dialog. Picks reach callers through
 * setListener.
 */
package com.taobao.android.address.core.view.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.taobao.android.address.core.model.AddressLevel;
import com.taobao.android.address.core.protocol.MiscInfoFetcher;

/**
 * The area picker in a dialog at the bottom of the screen, opened on the area picked before.
 */
public class AreaPickerDialog extends Dialog {

    private final AddressPicker picker;

    public AreaPickerDialog(Context context, MiscInfoFetcher miscInfoFetcher, AddressLevel selected) {
        super(context);
        // Window features must be requested before any content is set, or Android throws, so this
        // runs before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        picker = new AddressPicker(context, this, miscInfoFetcher, selected);
        setContentView(picker.getRootView());
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Applied after the content is set, so the dialog spans the screen width instead of
            // the default dialog width, with its height taken from the picker's content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Only forwards the listener to the picker, which holds it.
     */
    public void setListener(OnAddressSelectedListener listener) {
        picker.setOnAddressSelectedListener(listener);
    }
}
