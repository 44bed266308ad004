/*
 * Declares an empty interface with no methods, so implementing it adds no behavior.
 */
package com.taobao.milavan.logistic.listener;

public interface ILogisticDetailForTradeDetailListener {
}
