package com.taobao.android.purchase.ext;

import com.taobao.android.purchase.core.extplugin.IExtInitiator;
import com.taobao.android.purchase.core.extplugin.IPurchaseInitiatorPlugin;
import com.taobao.android.purchase.ext.event.EventExtSubscribeUtil;

/**
 * The purchase ext plug-in: hands the ext event subscribers (pickers, gift, validate failure) to
 * the page's initiator.
 */
public class PurchaseExtInitiator implements IPurchaseInitiatorPlugin {

    @Override
    public void init(IExtInitiator initiator) {
        initiator.getSubscribers().putAll(EventExtSubscribeUtil.getEventsToSubscribe());
    }
}
