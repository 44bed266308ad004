package com.taobao.htao.android.common.event;

/**
 * The total count of unread WangXin messages, fired whenever it changes.
 */
public class WangXinUnreadMsgEvent {
    private final int count;

    public WangXinUnreadMsgEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
