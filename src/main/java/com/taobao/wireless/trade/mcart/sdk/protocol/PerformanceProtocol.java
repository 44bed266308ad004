/*
 * Empty marker contract that extends Definition and declares no methods of its own.
 */
package com.taobao.wireless.trade.mcart.sdk.protocol;

import com.taobao.tao.purchase.inject.Definition;

public interface PerformanceProtocol extends Definition {
}
