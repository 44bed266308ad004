/*
 * Immutable event with id 50027 telling subscribers that items from updatePos onward changed in
 * the named container. It exposes only its two getters.
 */
package com.taobao.homepage.event;

import com.taobao.android.trade.event.Event;

public class DataSourceUpdatedEvent implements Event {
    private String containerId;
    private int updatePos;

    public DataSourceUpdatedEvent(int updatePos, String containerId) {
        this.updatePos = updatePos;
        this.containerId = containerId;
    }

    @Override
    public Object getParam() {
        return null;
    }

    @Override
    public int getEventId() {
        return 50027;
    }

    public String getContainerId() { return this.containerId;}

    public int getUpdatePos() {
        return this.updatePos;
    }
}
