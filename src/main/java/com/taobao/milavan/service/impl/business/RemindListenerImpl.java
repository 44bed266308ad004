package com.taobao.milavan.service.impl.business;

import tb.RemindListener;

/**
 * This app's {@link RemindListener}, which {@code LogisticManager} registers.
 */
public class RemindListenerImpl implements RemindListener {
}
