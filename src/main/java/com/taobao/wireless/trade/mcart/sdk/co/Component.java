package com.taobao.wireless.trade.mcart.sdk.co;

import com.alibaba.fastjson.JSONObject;

/**
 * 购物车的一个组件：服务端返回的原始 JSON（tag、id、type、fields）及其父组件
 */
public class Component {

    protected JSONObject data;
    protected JSONObject fields;
    protected Component parent;

    public Component(JSONObject data) {
        reload(data);
    }

    public void reload(JSONObject data) {
        this.data = data != null ? data : new JSONObject();
        JSONObject f = this.data.getJSONObject("fields");
        if (f == null) {
            f = new JSONObject();
            this.data.put("fields", f);
        }
        this.fields = f;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getFields() {
        return fields;
    }

    public String getTag() {
        return data.getString("tag");
    }

    public ComponentTag getComponentTag() {
        return ComponentTag.getComponentTagByDesc(getTag());
    }

    public String getId() {
        return data.getString("id");
    }

    public String getType() {
        return data.getString("type");
    }

    public String getKey() {
        return getTag() + "_" + getId();
    }

    public Component getParent() {
        return parent;
    }

    public void setParent(Component parent) {
        this.parent = parent;
    }

    public String getTitle() {
        return fields.getString("title");
    }

    public String getUrl() {
        return fields.getString("url");
    }

    public String getIcon() {
        return fields.getString("icon");
    }

    @Override
    public String toString() {
        return getKey();
    }
}
