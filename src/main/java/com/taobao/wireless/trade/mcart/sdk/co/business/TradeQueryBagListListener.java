/*
 * Abstract listener for a successful response. It first lets the page react through
 * onSuccessBefore, then has the inherited process step feed the response to the engine. On a
 * processing failure it reports through onErrorExt; otherwise it refreshes the footer and hands
 * the result to the five-argument onSuccessExt. Subclasses implement the five-argument hooks and
 * the cache hooks.
 */
package com.taobao.wireless.trade.mcart.sdk.co.business;

import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 查询购物车（及其后的各类购物车请求）的回调：成功时带上引擎处理数据的结果
 */
public abstract class TradeQueryBagListListener extends AbstractCartRemoteBaseListener {

    public TradeQueryBagListListener(CartFrom cartFrom) {
        super(cartFrom);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        onSuccessBefore(requestType, response, baseOutDo, requestContext);
        // A null result counts as success, so onSuccessExt then receives null.
        DataProcessResult result = process(response, requestContext);
        // On failure the mtop retCode is kept but the message is replaced by the one from
        // processing, and the footer refresh and onSuccessExt are both skipped.
        if (result != null && !result.isSuccess()) {
            onErrorExt(requestType, response, requestContext,
                    new CartMessage(response.getRetCode(), result.getErrorMessage()));
            return;
        }
        refreshFooterComponentInfo();
        onSuccessExt(requestType, response, baseOutDo, requestContext, result);
    }

    @Override
    public void onSuccessExt(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        // Callers of the four-argument form reach the same hook with no processing result.
        onSuccessExt(requestType, response, baseOutDo, requestContext, null);
    }

    public abstract void onSuccessExt(int requestType, MtopResponse response, BaseOutDo baseOutDo,
                                      Object requestContext, DataProcessResult dataProcessResult);

    public abstract void onSuccessBefore(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext);

    public abstract void onCachedBefore(MtopCacheEvent event, BaseOutDo baseOutDo, Object requestContext);

    public abstract void onCachedExt(MtopCacheEvent event, BaseOutDo baseOutDo, Object requestContext,
                                     DataProcessResult dataProcessResult);
}
