/*
 * Holds the one subscriber map, keyed by string, that plug-ins fill during init. getSubscribers
 * returns this live map, not a copy.
 */
package com.taobao.android.purchase.core.extplugin;

import com.taobao.android.purchase.core.event.base.IPurchaseSubscriber;

import java.util.HashMap;
import java.util.Map;

public class ExtInitiator implements IExtInitiator {

    private Map<String, IPurchaseSubscriber> mEventSubscribers = new HashMap<>();

    public Map<String, IPurchaseSubscriber> getSubscribers() {
        return mEventSubscribers;
    }
}
