/*
 * Chain-of-responsibility filter for list rows. A component passes only if it is non-null, has a
 * registered view type whenever a view-holder indexer exists, and is accepted by the next filter
 * when one is set.
 */
package com.alibaba.android.cart.kit.filter;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.Filter;
import com.alibaba.android.cart.kit.core.IViewHolderIndexer;
import com.taobao.wireless.trade.mcart.sdk.co.Component;

/**
 * 列表行的过滤：没有视图（引擎的视图索引里没有它的类）的组件不展示；再交给下一个过滤（可为空）
 */
public class ViewFilter implements Filter<Component> {

    private final AbsCartEngine<?, ?> mEngine;
    private final Filter<Component> mNext;

    public ViewFilter(AbsCartEngine<?, ?> engine, Filter<Component> next) {
        mEngine = engine;
        mNext = next;
    }

    @Override
    public boolean accept(Component component) {
        if (component == null) {
            return false;
        }
        IViewHolderIndexer indexer = mEngine.getService(IViewHolderIndexer.class);
        // Without an indexer service the view check is skipped, and the row goes straight to the
        // next filter.
        if (indexer != null && indexer.type(component.getClass()) == IViewHolderIndexer.INVALID) {
            return false;
        }
        return mNext == null || mNext.accept(component);
    }
}
