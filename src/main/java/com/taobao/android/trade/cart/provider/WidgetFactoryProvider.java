/*
 * Supplies the cart kit's widget factory, registered through @Implementation as the static target
 * for ACKWidgetFactory. Each method builds a fresh UI object for the given Context. Toasts are
 * shown at once through Android's Toast. The progress dialog comes from the widget package's
 * loading class, and the other dialogs and views are the kit's default implementations.
 */
package com.taobao.android.trade.cart.provider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.protocol.widget.IACKAlertDialog;
import com.alibaba.android.cart.kit.protocol.widget.IACKBillboardView;
import com.alibaba.android.cart.kit.protocol.widget.IACKCustomDialog;
import com.alibaba.android.cart.kit.protocol.widget.IACKDiscoveryView;
import com.alibaba.android.cart.kit.protocol.widget.IACKProgressDialog;
import com.alibaba.android.cart.kit.protocol.widget.IACKWidgetFactory;
import com.taobao.android.trade.cart.provider.widget.TaobaoLoadingProgress;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;

/**
 * 生成通用的Widget
 */
@Implementation(
        target = ACKWidgetFactory.class,
        injectType = InjectType.STATIC
)
public class WidgetFactoryProvider implements IACKWidgetFactory {

    @Override
    public void showToast(@NonNull Context context, @NonNull String content, int duration) {
        // The duration goes straight to Toast, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context, content, duration).show();
    }

    @Override
    public IACKProgressDialog newProgressDialog(@NonNull Context context) {
        // Each call returns a new instance that is not yet showing; the underlying dialog is built
        // only on its first show().
        return new TaobaoLoadingProgress(context);
    }

    @Override
    public IACKAlertDialog newAlertDialog(@NonNull Context context) {
        return new IACKAlertDialog.DefaultAlertDialog(context);
    }

    @Override
    public IACKCustomDialog newCustomDialog(@NonNull Context context) {
        return new IACKCustomDialog.DefaultCustomDialog(context);
    }

    @Override
    public IACKBillboardView newBillboardView(@NonNull Context context) {
        return new IACKBillboardView.DefaultBillboardView(context);
    }

    @Override
    public IACKDiscoveryView newDiscoveryView(@NonNull Context context) {
        // Unlike the other factories, the discovery view is built without a Context.
        return new IACKDiscoveryView.DefaultDiscoveryView();
    }
}
