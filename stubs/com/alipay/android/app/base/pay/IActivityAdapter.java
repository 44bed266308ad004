/*
 * Stand-in for the Alipay mini pay SDK's screen adapter (com.alipay.android.app.base.pay.IActivityAdapter):
 * how a trade shows its cashier screens.
 */
package com.alipay.android.app.base.pay;

public interface IActivityAdapter {
}
