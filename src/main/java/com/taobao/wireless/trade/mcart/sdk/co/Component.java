/*
 * Wraps one raw cart component object from the server and reads its tag, id, type and display
 * fields. reload keeps a non-null data object with a non-null "fields" object inside it. The
 * fields field is that same inner object, so writing through getFields changes what getData
 * returns. Parent, cart entry and corner style are set from outside after construction, and the
 * corner style defaults to NONE.
 */
package com.taobao.wireless.trade.mcart.sdk.co;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 购物车的一个组件：服务端返回的原始 JSON（tag、id、type、fields）及其父组件
 */
public class Component {

    protected JSONObject data;
    protected JSONObject fields;
    protected Component parent;
    protected CartFrom cartFrom;
    protected CornerType cornerType = CornerType.NONE;

    /** 列表行四角的圆角：无、上、下、上下 */
    public enum CornerType {
        NONE, TOP, BOTTOM, BOTH
    }

    public Component(JSONObject data) {
        reload(data);
    }

    /** 页面自建的组件（不来自服务端），属于给定的购物车 */
    public Component(CartFrom from) {
        // The cast selects the JSONObject constructor, because a bare null would also match
        // Component(CartFrom). The result has empty data and empty fields.
        this((JSONObject) null);
        this.cartFrom = from;
    }

    public CartFrom getCartFrom() {
        return cartFrom;
    }

    /** 所属购物车入口，由解析它的引擎设置 */
    public void setCartFrom(CartFrom cartFrom) {
        this.cartFrom = cartFrom;
    }

    public CornerType getCornerType() {
        return cornerType;
    }

    public void setCornerType(CornerType cornerType) {
        this.cornerType = cornerType;
    }

    public void reload(JSONObject data) {
        // Null data becomes an empty object, so the getters below never dereference a null data.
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

    /** 组件的id（分组、套餐按它归组） */
    public String getComponentId() {
        return getId();
    }

    public String getType() {
        return data.getString("type");
    }

    /**
     * Joins tag and id with an underscore: tag "item" and id "42" give "item_42". A missing part
     * appears as the text "null".
     */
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

    /** 能否进入编辑（服务端未说明时可以） */
    public boolean isEditable() {
        return !fields.containsKey("editable") || fields.getBooleanValue("editable");
    }
}
