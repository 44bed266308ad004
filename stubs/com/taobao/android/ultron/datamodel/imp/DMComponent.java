/*
 * Stand-in for the Ultron SDK's component: one entry of an Ultron page's "data" (type, tag,
 * status, position, fields, hidden and the events of each trigger; an event's components are
 * looked up by key in the page that holds it). record keeps a copy of the whole component.
 */
package com.taobao.android.ultron.datamodel.imp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ultron.common.model.IDMComponent;
import com.taobao.android.ultron.common.model.IDMEvent;
import com.taobao.android.ultron.common.model.LinkageType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DMComponent implements IDMComponent {
    private final String mKey;
    private final JSONObject mJson;
    private final boolean mRequestOnChange;
    private final DMContext mContext;
    private int mModifiedCount;
    private JSONObject mStashData;

    public DMComponent(String key, JSONObject json, boolean requestOnChange, DMContext context) {
        mKey = key;
        mJson = json;
        mRequestOnChange = requestOnChange;
        mContext = context;
    }

    @Override
    public String getKey() {
        return mKey;
    }

    @Override
    public String getType() {
        return mJson.getString("type");
    }

    @Override
    public String getTag() {
        return mJson.getString("tag");
    }

    /** "disable" → 1 (takes no events), anything else 0 */
    @Override
    public int getStatus() {
        return "disable".equals(mJson.getString("status")) ? 1 : 0;
    }

    @Override
    public JSONObject getData() {
        return mJson;
    }

    @Override
    public Map<String, List<IDMEvent>> getEventMap() {
        JSONObject events = mJson.getJSONObject("events");
        if (events == null) {
            return null;
        }
        Map<String, List<IDMEvent>> map = new HashMap<>();
        for (String trigger : events.keySet()) {
            List<IDMEvent> list = new ArrayList<>();
            JSONArray array = events.getJSONArray(trigger);
            for (int i = 0; array != null && i < array.size(); i++) {
                final JSONObject event = array.getJSONObject(i);
                list.add(new IDMEvent() {
                    @Override
                    public String getType() {
                        return event.getString("type");
                    }

                    @Override
                    public JSONObject getFields() {
                        return event.getJSONObject("fields");
                    }

                    @Override
                    public List<IDMComponent> getComponents() {
                        List<IDMComponent> components = new ArrayList<>();
                        JSONArray keys = event.getJSONArray("components");
                        for (int k = 0; keys != null && k < keys.size(); k++) {
                            IDMComponent component = mContext.getComponentByKey(keys.getString(k));
                            if (component != null) {
                                components.add(component);
                            }
                        }
                        return components;
                    }
                });
            }
            map.put(trigger, list);
        }
        return map;
    }

    @Override
    public JSONObject getFields() {
        return mJson.getJSONObject("fields");
    }

    @Override
    public JSONObject getHidden() {
        return mJson.getJSONObject("hidden");
    }

    @Override
    public LinkageType getLinkageType() {
        return mRequestOnChange ? LinkageType.REQUEST : LinkageType.REFRESH;
    }

    public int getModifiedCount() {
        return mModifiedCount;
    }

    @Override
    public void updateModifiedCount() {
        mModifiedCount++;
    }

    @Override
    public void record() {
        mStashData = JSON.parseObject(mJson.toJSONString());
    }

    @Override
    public JSONObject getStashData() {
        return mStashData;
    }

    @Override
    public void rollBack() {
        if (mStashData != null) {
            JSONObject fields = mStashData.getJSONObject("fields");
            mJson.put("fields", fields == null ? null : JSON.parseObject(fields.toJSONString()));
        }
    }

    @Override
    public void writeFields(String key, Object value) {
        JSONObject fields = getFields();
        if (fields == null) {
            fields = new JSONObject();
            mJson.put("fields", fields);
        }
        fields.put(key, value);
    }

    /** the component's "containerInfo"; without one, the container is named by its type */
    @Override
    public JSONObject getContainerInfo() {
        JSONObject info = mJson.getJSONObject("containerInfo");
        if (info == null) {
            info = new JSONObject();
            info.put("name", getType());
        }
        return info;
    }
}
