/*
 * Passes each ActivateResult from an RxJava stream to its ActivateComponent, which skips nulls,
 * settles history and renders.
 */
package com.taobao.search.searchdoor.activate.component;

import com.taobao.search.searchdoor.activate.data.ActivateResult;

import io.reactivex.functions.Consumer;

/**
 * 激活页数据结果消费者
 * 
 */
class ActivateResultConsumer implements Consumer<ActivateResult>
{
    ActivateComponent component;
    
    @Override
    public void accept(ActivateResult result) throws Exception {
        component.handleActivateResult(result);
    }
}
