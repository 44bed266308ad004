/*
 * Declares a preparator whose prepare takes a cart engine, with any adapter and adapter-view
 * types, and returns the IComposer built for it.
 */
package com.alibaba.android.cart.kit.preparator;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IComposer;
import com.alibaba.android.cart.kit.core.IPreparator;

public interface IComposerPreparator
        extends IPreparator<IComposer, AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>>> {
}
