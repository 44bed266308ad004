package com.taobao.android.address.core.view.wigdet;

import com.taobao.android.address.core.model.AddressLevel;

/**
 * Gets the area that the user picked in the AddressPicker.
 */
public interface OnAddressSelectedListener {
    void onAddressSelected(AddressLevel addressLevel);
}
