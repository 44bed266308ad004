/*
 * Payload-free event, id 50003, that PullDownLoftSubscriber handles by starting the loft
 * transition.
 */
package com.taobao.homepage.event;

import com.taobao.android.trade.event.Event;

public class PullDownLoftEvent implements Event {
    @Override
    public Object getParam() {
        return null;
    }

    @Override
    public int getEventId() {
        return 50003;
    }
}
