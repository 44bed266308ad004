package com.taobao.milavan.service.impl.business;

import tb.AdListener;

/**
 * This app's {@link AdListener}, which {@code LogisticManager} registers.
 */
public class AdListenerImpl implements AdListener {
}
