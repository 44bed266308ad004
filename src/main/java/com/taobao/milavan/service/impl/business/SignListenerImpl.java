package com.taobao.milavan.service.impl.business;

import tb.SignListener;

/**
 * This app's {@link SignListener}, which {@code LogisticManager} registers.
 */
public class SignListenerImpl implements SignListener {
}
