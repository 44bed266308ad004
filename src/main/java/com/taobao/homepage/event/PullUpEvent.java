package com.taobao.homepage.event;

import com.taobao.android.trade.event.Event;

public class PullUpEvent implements Event {
    @Override
    public Object getParam() {
        return null;
    }

    @Override
    public int getEventId() {
        // Id 5005; carries no parameter.
        return 50005;
    }
}
