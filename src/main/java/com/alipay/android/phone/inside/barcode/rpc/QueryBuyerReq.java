/*
 * Serializable request for a payment result, carrying the dynamic id, user id and extra info as
 * strings.
 */
package com.alipay.android.phone.inside.barcode.rpc;

import java.io.Serializable;

/**
 * 付款码支付结果查询请求
 */
public class QueryBuyerReq implements Serializable {
    public String dynamicId;
    public String userId;
    public String extInfos;
}
