/*
 * Marker type: a shop conversation is a P2P conversation with no added methods.
 */
package com.alibaba.mobileim.lib.presenter.conversation;

public interface IShopConversation extends IP2PConversation {

}
