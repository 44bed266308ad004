/*
 * Marker interface with no methods, implemented by HolderIndexImp.
 */
package com.taobao.trade.debug.utils;

public interface IHolderIndex {
}
