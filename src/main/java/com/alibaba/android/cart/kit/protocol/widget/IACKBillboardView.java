/*
 * Exposes a view through getRealView; the default ignores its Context and returns null, so there
 * is no billboard unless another implementation is supplied.
 */
package com.alibaba.android.cart.kit.protocol.widget;

import android.content.Context;
import android.view.View;

import com.taobao.tao.purchase.inject.Definition;

public interface IACKBillboardView extends Definition {

    public static class DefaultBillboardView implements IACKBillboardView {

        public DefaultBillboardView(final Context pContext) {

        }

        @Override
        public View getRealView() {
            return null;
        }
    }
    View getRealView();
}
