/*
 * Contract for the object ACKWidgetFactory delegates to: one toast method taking ready-made text,
 * plus one creator per widget interface, each given the Context to build with.
 */
package com.alibaba.android.cart.kit.protocol.widget;

import android.content.Context;
import android.support.annotation.NonNull;

import com.taobao.tao.purchase.inject.Definition;

public interface IACKWidgetFactory extends Definition {

    void showToast(@NonNull Context pContext, @NonNull String pText, int pDuration);

    IACKProgressDialog newProgressDialog(@NonNull Context pContext);

    IACKAlertDialog newAlertDialog(@NonNull Context pContext);

    IACKCustomDialog newCustomDialog(@NonNull Context pContext);

    IACKBillboardView newBillboardView(@NonNull Context pContext);

    IACKDiscoveryView newDiscoveryView(@NonNull Context pContext);
}
