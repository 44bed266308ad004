package com.alipay.android.phone.inside.barcode.rpc;

/**
 * 付款码交易的rpc服务
 */
public interface BarcodePayRpcFacade {

    /**
     * 服务器时间
     */
    GetServerTimeResPB getServerTime();

    /**
     * 查询付款码支付结果
     */
    QueryBuyerResWrapper queryPayResult(QueryBuyerReq req);

    /**
     * 支付结果ACK
     */
    void payResultAck(String dynamicId);

    /**
     * 淘宝渠道查询付款码支付结果
     */
    QueryBuyerResWrapper queryTaoPayResult(TaoQueryBuyerReq req);

    /**
     * 淘宝渠道支付结果ACK
     */
    void taoPayResultAck(TaoQueryBuyerReq req);
}
