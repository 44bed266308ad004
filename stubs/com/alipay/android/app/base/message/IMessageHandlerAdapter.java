/*
 * Stand-in for the Alipay mini pay SDK's message handler (com.alipay.android.app.base.message.IMessageHandlerAdapter):
 * one layer of the cashier (page, logic, network) that takes the messages of its type.
 */
package com.alipay.android.app.base.message;

public interface IMessageHandlerAdapter {
    void execute(MspMessage message) throws Exception;
}
