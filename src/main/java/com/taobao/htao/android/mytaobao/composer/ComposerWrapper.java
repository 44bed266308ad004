/*
 * Base for chained list transforms: compose first runs the parent's compose, or passes the input
 * straight through when there is no parent, then hands that result to the subclass's onCompose.
 */
package com.taobao.htao.android.mytaobao.composer;

import com.taobao.htao.android.mytaobao.co.Component;

import java.util.List;

public abstract class ComposerWrapper implements IComposer {
    private IComposer mParent;

    public ComposerWrapper(IComposer parent) {
        mParent = parent;
    }

    public final List<Component> compose(List<Component> input) {
        return onCompose(mParent != null ? mParent.compose(input) : input);
    }

    /**
     * 子类实现数据变换
     */
    abstract protected List<Component> onCompose(List<Component> input);
}
