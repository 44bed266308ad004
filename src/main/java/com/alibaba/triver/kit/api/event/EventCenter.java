package com.alibaba.triver.kit.api.event;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/** Posts the kit's events; no part of the first commit listens to one, so a post is only logged. */
public class EventCenter {
    public static void post(EventFactory.Event event) {
        RVLogger.d("Triver:EventCenter", "post " + event.name);
    }
}
