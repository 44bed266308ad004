/*
 * Routes one cart action to the module that carries it out, choosing by the integer type fixed at
 * construction. Each request call builds a fresh module with the same engine and listener. It
 * passes the parameter on, cast to the type that module expects: an ItemComponent, a
 * FoldingBarComponent, a List or a HashMap. For type 709 with the async switch on, one module
 * instance is instead taken from, or stored into, the engine's shared-object store, so its state
 * lasts across requests.
 */
package com.alibaba.android.cart.kit.module;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartModule;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.protocol.trigger.ACKSwitch;
import com.taobao.wireless.trade.mcart.sdk.co.biz.FoldingBarComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.utils.CartLogProfiler;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;

public class CartModuleWrapper {
    public static final String TAG = "CartModuleWrapper";
    private AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;
    /**
     * Fixed for the wrapper's life; every request call dispatches on this one value, so a wrapper
     * serves a single kind of action.
     */
    private int mModuleType;
    private AbsCartModule.CartTradeModuleListener mCartTradeModuleListener;

    public CartModuleWrapper(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine, int moduleType, AbsCartModule.CartTradeModuleListener listener) {
        mModuleType = moduleType;
        mCartTradeModuleListener = listener;
        mEngine = engine;
    }

    /**
     * The caller must pass an object of the type the selected case casts to, or the cast throws
     * ClassCastException. An unknown type code falls to default and does nothing, though the log
     * line is still written.
     */
    public void request(Object param) {
        CartLogProfiler.e(TAG, "request:" + mModuleType);
        switch (mModuleType) {
            case 704:
                new EditCountModule(mEngine, mCartTradeModuleListener).prepare((ItemComponent) param);
                break;
            case 706:
                new EditSkuModule(mEngine, mCartTradeModuleListener).prepare((ItemComponent) param);
                break;
            case 709: {
                if (ACKSwitch.enableVenusAync()) {
                    Object object = getShareCartModule(CheckItemsAyncModule.class);
                    // Null when reflective construction failed; the request is then dropped
                    // without any callback.
                    if (object != null) {
                        AbsCartModule module = (AbsCartModule) object;
                        // The shared instance may have been built for another wrapper, so this
                        // wrapper's listener is set on it before each prepare.
                        module.setCartTradeModuleListener(mCartTradeModuleListener);
                        module.prepare((List) param);
                    }
                } else {
                    new CheckItemsModule(mEngine, mCartTradeModuleListener).prepare((List) param);
                }
                break;
            }
            case 710:
                new UnfoldShopModule(mEngine, mCartTradeModuleListener).prepare((FoldingBarComponent) param);
                break;
            case 707:
                new DeleteInvalidModule(mEngine, mCartTradeModuleListener).prepare((List) param);
                break;
            case 702:
                new DeleteItemModule(mEngine, mCartTradeModuleListener).prepare((List) param);
                break;
            case 703:
                new AddFavoriteModule(mEngine, mCartTradeModuleListener).prepare((List) param);
                break;
            case 708:
                new AddToBagModule(mEngine, mCartTradeModuleListener).prepare((HashMap) param);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the engine's stored instance for the class. On a miss it builds one through the
     * public (AbsCartEngine, CartTradeModuleListener) constructor and stores it, so later calls
     * get the same object. A reflection failure is printed, nothing is stored and null is
     * returned, so the next call tries again.
     */
    private AbsCartModule getShareCartModule(Class object) {
        AbsCartModule module = (AbsCartModule) mEngine.getShareCartObject(object);
        if (module == null) {
            try {
                Constructor constructor = object.getConstructor(AbsCartEngine.class, AbsCartModule.CartTradeModuleListener.class);
                module = (AbsCartModule) constructor.newInstance(mEngine, mCartTradeModuleListener);
                mEngine.addShareCartObject(object, module);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return module;
    }
}
