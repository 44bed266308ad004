/*
 * Static entry point for the cart's toasts, dialogs and views. Each method logs its call through
 * CartLogProfiler.e under TAG, then delegates to the IACKWidgetFactory held in sFactory. The
 * default factory shows a plain Android Toast and builds the Default implementations nested in
 * each widget interface. Callers therefore depend only on the interfaces, and swapping the factory
 * changes every widget created afterwards.
 */
package com.alibaba.android.cart.kit.protocol.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

public class ACKWidgetFactory {

    public static final String TAG = "ACKWidgetFactory";

    /**
     * Read on every call, so a newly assigned factory applies to the next widget requested, not to
     * widgets already built.
     */
    @ExternalInject
    public static IACKWidgetFactory sFactory = new DefaultWidgetFactory();

    public static void showToast(@NonNull Context pContext, @NonNull String pText, int pDuration) {
        // The toast text is written to the log before it is shown.
        CartLogProfiler.e(TAG, "showToast", pText);
        sFactory.showToast(pContext, pText, pDuration);
    }

    /**
     * Resolves the resource id to text with pContext.getString before delegating, so a factory
     * only ever receives a String; an id that is not a string resource makes getString throw.
     */
    public static void showToast(@NonNull Context pContext, @NonNull int pResId, int pDuration) {
        CartLogProfiler.e(TAG, "showToast");
        sFactory.showToast(pContext, pContext.getString(pResId), pDuration);
    }

    public static IACKProgressDialog newProgressDialog(@NonNull Context pContext) {
        CartLogProfiler.e(TAG, "newProgressDialog");
        return sFactory.newProgressDialog(pContext);
    }

    public static IACKAlertDialog newAlertDialog(@NonNull Context pContext) {
        CartLogProfiler.e(TAG, "newAlertDialog");
        return sFactory.newAlertDialog(pContext);
    }

    public static IACKCustomDialog newCustomDialog(@NonNull Context pContext) {
        CartLogProfiler.e(TAG, "newCustomDialog");
        return sFactory.newCustomDialog(pContext);
    }

    public static IACKBillboardView newBillboardView(@NonNull Context pContext) {
        CartLogProfiler.e(TAG, "newBillboardView");
        return sFactory.newBillboardView(pContext);
    }

    public static IACKDiscoveryView newDiscoveryView(@NonNull Context pContext) {
        CartLogProfiler.e(TAG, "newDiscoveryView");
        return sFactory.newDiscoveryView(pContext);
    }

    /**
     * Used while sFactory is not replaced; the billboard and discovery defaults return null from
     * getRealView, so callers of those get no view.
     */
    private static class DefaultWidgetFactory implements IACKWidgetFactory {

        @Override
        public void showToast(@NonNull final Context pContext,
                              @NonNull final String pText,
                              final int pDuration) {
            Toast.makeText(pContext, pText, pDuration).show();
        }

        @Override
        public IACKProgressDialog newProgressDialog(@NonNull final Context pContext) {
            return new IACKProgressDialog.DefaultProgressDialog(pContext);
        }

        @Override
        public IACKAlertDialog newAlertDialog(@NonNull final Context pContext) {
            return new IACKAlertDialog.DefaultAlertDialog(pContext);
        }

        @Override
        public IACKCustomDialog newCustomDialog(@NonNull final Context pContext) {
            return new IACKCustomDialog.DefaultCustomDialog(pContext);
        }

        @Override
        public IACKBillboardView newBillboardView(@NonNull final Context pContext) {
            return new IACKBillboardView.DefaultBillboardView(pContext);
        }

        @Override
        public IACKDiscoveryView newDiscoveryView(@NonNull final Context pContext) {
            // The Context is not passed on here because DefaultDiscoveryView has no constructor
            // argument.
            return new IACKDiscoveryView.DefaultDiscoveryView();
        }
    }
}
