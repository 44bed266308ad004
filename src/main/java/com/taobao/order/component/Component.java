/*
 * Wraps one JSON node of an order page. init keeps the whole node, its "fields" object and the
 * ComponentType parsed from "type"; the getters read id, tag, uiType and local straight from the
 * kept node, while getKey and getIndex derive values from tag and id. reload swaps in a new node
 * through the same init.
 */
package com.taobao.order.component;

import com.alibaba.fastjson.JSONObject;

public class Component {
    protected JSONObject mData;
    protected JSONObject mFields;
    protected ComponentType mType;
    private String mOrderId;

    /**
     * mData stays null here, so getTag returns "unknown" and getUiType returns null.
     */
    public Component() {
        mFields = new JSONObject();
    }

    public Component(JSONObject data) {
        init(data);
    }

    public void reload(JSONObject data) {
        init(data);
    }

    private void init(JSONObject data) {
        // A null node leaves earlier state untouched, so reload(null) keeps the old data.
        if (data != null) {
            mData = data;
            JSONObject fields = data.getJSONObject("fields");
            mFields = fields;

            String typeDesc = mData.getString("type");
            mType = ComponentType.getComponentTypeByDesc(typeDesc);
        }
    }

    public JSONObject getFields() {
        return mFields;
    }

    public String getId() {
        return mData.getString("id");
    }
    
    public boolean isLocal(){
    	Boolean localValue = mData.getBoolean("local");
    	// A missing "local" flag counts as false.
    	return localValue != null ? localValue : false;
    }

    public String getKey() {
        String tag = getTag();
        String id = getId();
        if (tag != null && id != null) {
            // For tag "item" and id "3" the key is "item_3"; it is null if either part is null.
            return tag + "_" + id;
        } else {
            return null;
        }
    }

    public String getTag() {
        return mData != null ? mData.getString("tag") : "unknown";
    }

    public String getUiType() {
        return mData != null ? mData.getString("uiType") : null;
    }

    public ComponentTag getComponentTag() {
        return ComponentTag.getComponentTagByDesc(getTag());
    }

    public ComponentType getType() {
        return mType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String id) {
        this.mOrderId = id;
    }

    public JSONObject getData() {
        return mData;
    }

    public int getIndex() {
        String id = getId();
        int pos = id.indexOf('_');
        if (pos >= 0) {
            try {
                // The part of the id after the first underscore is read as 1-based: "item_3" gives
                // 2. Ids without an underscore, or with a non-numeric tail such as "item_3_x",
                // give 0.
                return Integer.parseInt(id.substring(pos + 1)) - 1;
            } catch (Exception e) {
                //do nothing
            }
        }
        return 0;
    }

    public static class LabelDesc {
        public String value;
        public String name;
        public String desc;
        public boolean highLight;
        public boolean copy;

        @Override
        public String toString() {
            return "PayDesc{" +
                    "value='" + value + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

}
