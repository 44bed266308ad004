// Stand-in for the cart SDK's module registry (com.taobao.android.cart.core): the modules whose
// gateway the cart engine's McartConstants or the app names; getCartModule answers null for the
// others, which every caller checks.
package com.taobao.android.cart.core.cartmodule;

import android.app.Activity;
import android.util.SparseArray;

import com.taobao.android.cart.core.business.CartRequestOperate;

public class CartModuleManagerImpl implements CartModuleManager {

    private final SparseArray<CartModule> mModules = new SparseArray<>();

    public CartModuleManagerImpl(Activity activity, CartRequestOperate requestOperate) {
        mModules.put(701, new CartQueryModule(activity, requestOperate));
        mModules.put(702, new CartDeleteItemsModule(activity, requestOperate));
        mModules.put(703, new CartAddFavorModule(activity, requestOperate));
        mModules.put(704, new CartEditCountModule(activity, requestOperate));
        mModules.put(706, new CartEditSkuModule(activity, requestOperate));
        mModules.put(707, new CartDeleteInvalidItemsModule(activity, requestOperate));
        mModules.put(710, new CartCheckItemsModule(activity, requestOperate));
    }

    @Override
    public CartModule getCartModule(int moduleType) {
        return mModules.get(moduleType);
    }

    @Override
    public void setCartTradeModuleListener(CartModule.CartTradeModuleListener listener) {
        for (int i = 0; i < mModules.size(); i++) {
            mModules.valueAt(i).setCartTradeModuleListener(listener);
        }
    }

    @Override
    public void destroy() {
        for (int i = 0; i < mModules.size(); i++) {
            mModules.valueAt(i).destroy();
        }
        mModules.clear();
    }
}
