package com.ali.adapt.api.pay;

/**
 * A caller's listener for a payment that the pay service boots.
 */
public interface AliPayResultListener {
}
