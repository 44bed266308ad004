/*
 * View type constants for the extended purchase rows built by ExtendPurchaseViewFactory.
 */
package com.taobao.tao.purchase.uiextend;

public interface ExtendPurchaseViewType {
    public static final int CARD_DECK = 44;

    public static final int SIZE = 1;
}
