package com.taobao.milavan.service.impl.business;

import tb.PackageListener;

/**
 * This app's {@link PackageListener}, which {@code LogisticManager} registers.
 */
public class PackageListenerImpl implements PackageListener {
}
