package com.taobao.android.address.core.view.wigdet;

import com.taobao.android.address.core.model.DivisionEntry;

import java.util.List;

/**
 * Where the area picker gets its divisions from.
 */
public interface AddressProvider {

    void provideProvinces(AddressReceiver<DivisionEntry> addressReceiver);

    void provideCities(String divisionCode, AddressReceiver<DivisionEntry> addressReceiver);

    /**
     * Gets the divisions, or null when they could not be had.
     */
    interface AddressReceiver<T> {
        void send(List<T> data);
    }
}
