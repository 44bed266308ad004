/*
 * Exposes a view through getRealView; DefaultDiscoveryView returns null, so there is no view to
 * show without another implementation.
 */
package com.alibaba.android.cart.kit.protocol.widget;

import android.view.View;

import com.taobao.tao.purchase.inject.Definition;

public interface IACKDiscoveryView extends Definition {

    View getRealView();

    public static class DefaultDiscoveryView implements IACKDiscoveryView {

        @Override
        public View getRealView() {
            return null;
        }
    }
}
