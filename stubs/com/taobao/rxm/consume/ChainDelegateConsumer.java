// Stand-in for the maker's image pipeline (Phenix, com.taobao.rxm.consume): the consumer that one
// step of a request's chain hands its result through to the consumer it delegates to (the chain's
// producers are not in this app); reset drops that consumer so that the pool can hand this one out
// again.
package com.taobao.rxm.consume;

import com.taobao.rxm.common.Releasable;
import com.taobao.rxm.request.RequestContext;

public class ChainDelegateConsumer<OUT, NEXT_OUT extends Releasable, CONTEXT extends RequestContext> {
    private Consumer<OUT, CONTEXT> mDelegate;

    public ChainDelegateConsumer(Consumer<OUT, CONTEXT> delegate) {
        mDelegate = delegate;
    }

    public ChainDelegateConsumer<OUT, NEXT_OUT, CONTEXT> reset() {
        mDelegate = null;
        return this;
    }
}
