/*
 * Supplies the filler-item module with a cart-specific adapter: the annotation registers this
 * class as the static implementation for CoudanViewInterceptor, and each getAdapter call builds a
 * new CartFillerAdapterExt for the given context.
 */
package com.taobao.android.trade.cart.addon.provider;

import android.content.Context;

import com.taobao.android.filleritem.protocol.ICoudanViewInterceptor;
import com.taobao.android.filleritem.view.CartFillerAdapter;
import com.taobao.android.filleritem.view.CoudanViewInterceptor;
import com.taobao.android.trade.cart.addon.CartFillerAdapterExt;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;

@Implementation(target = CoudanViewInterceptor.class, injectType = InjectType.STATIC)
public class AddOnViewProvider  implements ICoudanViewInterceptor {
	@Override
	public CartFillerAdapter getAdapter(Context mActivity) {
		return new CartFillerAdapterExt(mActivity);
	}
}
