/*
 * Builds a static lookup from each built-in event type string in BaseEventType to the subscriber
 * class that handles it. The lookup is filled once, when the class is loaded.
 */
package com.alibaba.android.ultron.event.base;

import com.alibaba.android.ultron.event.AsyncRefreshSubscriber;
import com.alibaba.android.ultron.event.OpenUrlResultSubscriber;
import com.alibaba.android.ultron.event.OpenUrlSubscriber;
import com.alibaba.android.ultron.event.UserTrackSubscriber;

import java.util.HashMap;
import java.util.Map;

public class BaseEventSubscribeUtil {
    /**
     * Only static members are used, so instances are not allowed.
     */
    private BaseEventSubscribeUtil() {}

    /**
     * HashMap keyed by type string; registering the same key again would replace the earlier
     * class.
     */
    private static Map<String, Class<? extends ISubscriber>> sSubscriberMap = new HashMap();
    static {
        sSubscriberMap.put(BaseEventType.EVENT_TYPE_OPEN_URL, OpenUrlSubscriber.class);
        sSubscriberMap.put(BaseEventType.EVENT_TYPE_OPEN_URL_RESULT, OpenUrlResultSubscriber.class);
        sSubscriberMap.put(BaseEventType.EVENT_TYPE_USER_TRACK, UserTrackSubscriber.class);
        sSubscriberMap.put(BaseEventType.EVENT_TYPE_ASYNC_REFRESH, AsyncRefreshSubscriber.class);
    }
}
