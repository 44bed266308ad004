package com.taobao.homepage.event;

import com.taobao.android.trade.event.Event;

public class PullDownLoftToBackEvent implements Event {
    @Override
    public Object getParam() {
        return null;
    }

    @Override
    public int getEventId() {
        // Id 50004; makes PullDownLoftSubscriber restore the tab bar and logo.
        return 50004;
    }
}
