/*
 * Payload-free marker event with id 50002; getParam returns null.
 */
package com.taobao.homepage.event;

import com.taobao.android.trade.event.Event;

public class PullDownEvent implements Event {
    @Override
    public Object getParam() {
        return null;
    }

    @Override
    public int getEventId() {
        return 50002;
    }
}
