/*
 * Event with id 50028 carrying incremental home-feed changes as public lists of inserted, updated
 * and removed items plus extra params, all assigned directly after the no-argument constructor.
 */
package com.taobao.homepage.event;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.trade.event.Event;

import java.util.List;

public class DeltaDataRefreshedEvent implements Event {
    public List<JSONObject> insertedList;
    public List<JSONObject> updatedList;
    public List<JSONObject> removedList;
    public JSONObject params;
    public DeltaDataRefreshedEvent(){
        super();
    }
    @Override
    public Object getParam() {
        return null;
    }

    @Override
    public int getEventId() {
        return 50028;
    }

}
