package com.taobao.milavan.service.impl.business;

import tb.TraceListener;

/**
 * This app's {@link TraceListener}, which {@code LogisticManager} registers.
 */
public class TraceListenerImpl implements TraceListener {
}
