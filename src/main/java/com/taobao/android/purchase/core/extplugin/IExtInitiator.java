package com.taobao.android.purchase.core.extplugin;

import com.taobao.android.purchase.core.event.base.IPurchaseSubscriber;

import java.util.Map;

/**
 * What init() is handed: the plug-ins put their event subscribers into its map.
 */
public interface IExtInitiator {

    Map<String, IPurchaseSubscriber> getSubscribers();
}
