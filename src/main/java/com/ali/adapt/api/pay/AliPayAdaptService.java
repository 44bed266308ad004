package com.ali.adapt.api.pay;

/**
 * Pays an order through the cashier for the adapt host's callers.
 */
public interface AliPayAdaptService {

    void boot(AliPayOrder aliPayOrder, AliPayResultListener aliPayResultListener);

    void boot(String paymentUrl, AliPayResultListener aliPayResultListener);
}
