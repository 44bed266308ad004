package com.taobao.android.address.core.utils;

import com.taobao.android.address.core.model.AddressParams;

/**
 * The Weex address pages: their configured URLs and the params handed to the page that opens.
 */
public class AddressWeexConstants {
    /** Address list (picker / manager) page, from the orange config. */
    public static String K_ADDRESS_LIST_PAGE_URL = "";
    /** Address editor page, from the orange config. */
    public static String K_ADDRESS_ADDRESS_URL = "";

    public static AddressParams mAddressParams;
}
