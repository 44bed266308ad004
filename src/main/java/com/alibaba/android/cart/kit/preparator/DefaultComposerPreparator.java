/*
 * Preparator that returns IComposer's default implementation, bound to the engine it is given.
 */
package com.alibaba.android.cart.kit.preparator;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IComposer;

/**
 * 默认的列表拼装：IComposer.DefaultImpl
 */
public class DefaultComposerPreparator implements IComposerPreparator {

    @Override
    public IComposer prepare(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine) {
        // A new composer is built on each call, so two engines never share one.
        return new IComposer.DefaultImpl(engine);
    }
}
