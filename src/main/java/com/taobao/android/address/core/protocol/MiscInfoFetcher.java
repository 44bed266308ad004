package com.taobao.android.address.core.protocol;

import com.taobao.tao.purchase.inject.Definition;

/**
 * Client information that the address requests carry.
 */
public interface MiscInfoFetcher extends Definition {
    String ttid();
}
