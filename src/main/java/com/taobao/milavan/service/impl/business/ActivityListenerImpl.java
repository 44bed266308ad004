package com.taobao.milavan.service.impl.business;

import tb.ActivityListener;

/**
 * This app's {@link ActivityListener}, which {@code LogisticManager} registers.
 */
public class ActivityListenerImpl implements ActivityListener {
}
