/*
 * Base for network callbacks on cart requests. On success it records the response for debugging,
 * passes any returned cart data to CartEngineForMtop, recomputes the footer through
 * ComponentBizUtil, and only then calls onSuccessExt; if data processing fails, onErrorExt is
 * called instead. The error and system-error callbacks skip processing and hand a CartMessage
 * built from the response to their Ext hooks. Subclasses implement the three Ext methods.
 */
package com.taobao.wireless.trade.mcart.sdk.co.business;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ComponentBizUtil;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartMessage;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.protocol.RequestDebug;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 购物车请求的回调：网关的返回（购物车的新数据）先交给引擎，刷新结算栏，再交给页面的 *Ext 回调
 */
public abstract class AbstractCartRemoteBaseListener implements IRemoteBaseListener {

    protected CartFrom cartFrom;
    private RequestDebug requestDebug;

    public AbstractCartRemoteBaseListener(CartFrom cartFrom) {
        // A null source falls back to CartFrom.DEFAULT_CLIENT, so the engine lookups below always
        // receive a value.
        this.cartFrom = cartFrom != null ? cartFrom : CartFrom.DEFAULT_CLIENT;
    }

    public void setRequestDebug(RequestDebug requestDebug) {
        this.requestDebug = requestDebug;
    }

    /** 数据变动后按已选商品重算结算栏（件数、重量、金额） */
    public void refreshFooterComponentInfo() {
        ComponentBizUtil.refreshAllShopAndCheckAllComponentCheckStatus(cartFrom);
        ComponentBizUtil.refreshRealQuantityWeightAndSubmitComponentInfo(cartFrom);
        ComponentBizUtil.refreshRealPayComponentInfo(cartFrom);
    }

    /** 返回中带有购物车数据（结构与组件）时交给引擎；请求上下文为 false 时是接在后面的一页 */
    protected DataProcessResult process(MtopResponse response, Object requestContext) {
        if (response == null || response.getDataJsonObject() == null
                || !response.getDataJsonObject().has("hierarchy")) {
            // A response with no data, or with no hierarchy key, counts as success with no
            // message, so the caller still refreshes the footer and calls onSuccessExt.
            return new DataProcessResult(true, null);
        }
        // Only a Boolean false context marks a follow-on page: Boolean.FALSE gives true, while
        // Boolean.TRUE, null or any other object gives false.
        boolean page = requestContext instanceof Boolean && !(Boolean) requestContext;
        return CartEngineForMtop.getInstance(cartFrom).processQueryAnswer(null,
                response.getDataJsonObject().toString(), page);
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext) {
        if (requestDebug != null) {
            // Debug capture runs before processing, so it also sees responses whose processing
            // later fails.
            requestDebug.onResponseBack(requestType, response, baseOutDo);
        }
        DataProcessResult result = process(response, requestContext);
        // A null result is treated as success. The response is non-null here, because process
        // returns success for a null response.
        if (result != null && !result.isSuccess()) {
            onErrorExt(requestType, response, requestContext,
                    new CartMessage(response.getRetCode(), result.getErrorMessage()));
            return;
        }
        // The footer is recomputed before onSuccessExt, so the subclass sees updated totals.
        refreshFooterComponentInfo();
        onSuccessExt(requestType, response, baseOutDo, requestContext);
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object requestContext) {
        if (requestDebug != null) {
            requestDebug.onResponseBack(requestType, response, null);
        }
        onErrorExt(requestType, response, requestContext, message(response));
    }

    @Override
    public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
        if (requestDebug != null) {
            requestDebug.onResponseBack(requestType, response, null);
        }
        onSystemErrorExt(requestType, response, requestContext, message(response));
    }

    private static CartMessage message(MtopResponse response) {
        // Handles a null response by building a message with a null code and null text.
        return new CartMessage(response != null ? response.getRetCode() : null,
                response != null ? response.getRetMsg() : null);
    }

    public abstract void onSuccessExt(int requestType, MtopResponse response, BaseOutDo baseOutDo, Object requestContext);

    public abstract void onErrorExt(int requestType, MtopResponse response, Object requestContext, CartMessage cartMessage);

    public abstract void onSystemErrorExt(int requestType, MtopResponse response, Object requestContext, CartMessage cartMessage);
}
