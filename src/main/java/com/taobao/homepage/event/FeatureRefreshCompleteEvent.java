/*
 * Parameterless marker event posted under id 50012; it carries no data beyond its id.
 */
package com.taobao.homepage.event;

import com.taobao.android.trade.event.Event;

public class FeatureRefreshCompleteEvent implements Event {
    @Override
    public Object getParam() {
        return null;
    }

    @Override
    public int getEventId() {
        return 50012;
    }
}
