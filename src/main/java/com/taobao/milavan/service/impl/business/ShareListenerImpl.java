package com.taobao.milavan.service.impl.business;

import tb.ShareListener;

/**
 * This app's {@link ShareListener}, which {@code LogisticManager} registers.
 */
public class ShareListenerImpl implements ShareListener {
}
