package com.taobao.milavan.service.impl.business;

import tb.CardListener;

/**
 * This app's {@link CardListener}, which {@code LogisticManager} registers.
 */
public class CardListenerImpl implements CardListener {
}
