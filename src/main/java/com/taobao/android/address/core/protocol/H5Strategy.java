package com.taobao.android.address.core.protocol;

import com.taobao.tao.purchase.inject.Definition;

/**
 * Whether the address pages open their H5 version or the native one.
 */
public interface H5Strategy extends Definition {
    boolean isH5WhenNew();

    boolean isH5WhenEdit();

    boolean enableKinShip();
}
