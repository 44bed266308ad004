package com.taobao.android.magic.event;

/** An event published to EventCenter; its tag selects the subscription. */
public interface Event {

    String getTag();

    void setTag(String tag);
}
