/*
 * Wraps one component's JSON object from the order data and reads its fields through typed
 * getters; type and status are parsed from that JSON on construction and on reload. Changes the
 * user makes go through putWithLinkage. It writes into the fields object, may register a rollback
 * with the engine context, and then tells the engine whether a server request or a local refresh
 * follows. validate checks the text from getValidateContent against the regex rules in the
 * "validate" block, and convertToSubmitData hands back the data object itself.
 */
package com.taobao.wireless.trade.mbuy.sdk.co;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngineContext;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageAction;
import com.taobao.wireless.trade.mbuy.sdk.engine.LinkageType;
import com.taobao.wireless.trade.mbuy.sdk.engine.ValidateResult;

import java.util.regex.Pattern;

/**
 * One component of the order page: its raw JSON (type, tag, id, status, fields, validate) and the
 * engine that parsed it.
 */
public class Component {

    /**
     * fields holds data's "fields" block, which is created and put into data when it is absent.
     */
    protected JSONObject data;
    protected JSONObject fields;
    protected BuyEngine engine;
    protected Component parent;
    protected ComponentType type;
    protected ComponentStatus status;
    protected Object storage;
    protected java.util.Map<String, Object> extensions;

    /**
     * The no-argument form starts with empty data and fields and leaves engine, type and status
     * null.
     */
    public Component() {
        this.data = new JSONObject();
        this.fields = new JSONObject();
    }

    public Component(JSONObject data, BuyEngine engine) {
        // Every getter reads from data, so a null object is refused up front.
        if (data == null) {
            throw new IllegalArgumentException();
        }
        this.engine = engine;
        this.data = data;
        this.fields = loadFields(data);
        this.type = ComponentType.getComponentTypeByDesc(data.getString("type"));
        this.status = ComponentStatus.getComponentStatusByDesc(data.getString("status"));
    }

    /**
     * Ensures fields is never null: a missing block is replaced by an empty object that is also
     * stored in data, so it goes back with the submit data.
     */
    private static JSONObject loadFields(JSONObject data) {
        JSONObject fields = data.getJSONObject("fields");
        if (fields == null) {
            fields = new JSONObject();
            data.put("fields", fields);
        }
        return fields;
    }

    public void reload(JSONObject data) {
        // A null reload is ignored and the old data is kept; engine, parent and storage are kept
        // either way.
        if (data != null) {
            this.data = data;
            this.fields = loadFields(data);
            this.type = ComponentType.getComponentTypeByDesc(data.getString("type"));
            this.status = ComponentStatus.getComponentStatusByDesc(data.getString("status"));
        }
    }

    public Object getStorage() {
        return storage;
    }

    public void setStorage(Object storage) {
        this.storage = storage;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getFields() {
        return fields;
    }

    public BuyEngine getEngine() {
        return engine;
    }

    public Component getParent() {
        return parent;
    }

    public void setParent(Component parent) {
        this.parent = parent;
    }

    public String getTag() {
        return data.getString("tag");
    }

    public String getId() {
        return data.getString("id");
    }

    /**
     * Joins tag and id, e.g. tag "item" and id "12" give "item_12". A missing part prints as
     * "null".
     */
    public String getKey() {
        return getTag() + "_" + getId();
    }

    public ComponentType getType() {
        return type;
    }

    public ComponentStatus getStatus() {
        return status;
    }

    public void setStatus(ComponentStatus status) {
        // Keeps the JSON in step with the enum. A null status writes null under "status", which a
        // later reload reads back as NORMAL.
        this.status = status;
        data.put("status", status != null ? status.desc : null);
    }

    public boolean isSubmit() {
        return data.getBooleanValue("submit");
    }

    /** The "render" block: how the component is drawn from a template, if at all. */
    public JSONObject getRender() {
        return data.getJSONObject("render");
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

    /** REQUEST when the server asked to be called back on a change of this component. */
    public LinkageType getLinkageType() {
        // Without an engine or a context the answer is REFRESH.
        BuyEngineContext context = engine != null ? engine.getContext() : null;
        if (context != null && context.isRequestLinkage(getKey())) {
            return LinkageType.REQUEST;
        }
        return LinkageType.REFRESH;
    }

    public void notifyLinkageDelegate() {
        notifyLinkageDelegate(false);
    }

    public void notifyLinkageDelegate(boolean refreshStructure) {
        if (engine != null) {
            // A REQUEST linkage maps to a REQUEST action, anything else to REFRESH.
            // refreshStructure passes through unchanged, and with no engine nothing is sent.
            engine.notifyLinkageDelegate(this, getLinkageType() == LinkageType.REQUEST
                    ? LinkageAction.REQUEST : LinkageAction.REFRESH, refreshStructure);
        }
    }

    /**
     * Stores a field the user changed and tells the page. For a change that goes to the server
     * the old value is kept, so a failed request can roll it back.
     */
    protected void putWithLinkage(final String key, Object value) {
        if (getLinkageType() == LinkageType.REQUEST && engine != null) {
            // had and old are captured before the write. Rollback restores old, or removes the key
            // when it was absent, so a key stored with a null value is told apart from a missing
            // one.
            final boolean had = fields.containsKey(key);
            final Object old = fields.get(key);
            engine.getContext().setRollbackProtocol(new com.taobao.wireless.trade.mbuy.sdk.engine.RollbackProtocol() {
                @Override
                public void rollback() {
                    if (had) {
                        fields.put(key, old);
                    } else {
                        fields.remove(key);
                    }
                }
            });
        }
        // The value is written and the engine is told in every case; only the rollback depends on
        // REQUEST.
        fields.put(key, value);
        notifyLinkageDelegate();
    }

    /** The text that the "validate" regex rules are checked against. */
    protected String getValidateContent() {
        // Subclasses return the text to check. With the default null, each rule is tested against
        // the empty string.
        return null;
    }

    public ValidateResult validate() {
        ValidateResult result = new ValidateResult();
        result.setValid(true);
        JSONObject validate = data.getJSONObject("validate");
        // No rules, or a hidden component, counts as valid.
        if (validate == null || getStatus() == ComponentStatus.HIDDEN) {
            return result;
        }
        String content = getValidateContent();
        java.util.List<String> regex = validate.getJSONArray("regex") != null
                ? validate.getJSONArray("regex").toJavaList(String.class) : null;
        java.util.List<String> msg = validate.getJSONArray("msg") != null
                ? validate.getJSONArray("msg").toJavaList(String.class) : null;
        if (regex != null) {
            for (int i = 0; i < regex.size(); i++) {
                String r = regex.get(i);
                // Rules run in order, and the first that finds no match fails the check; a null
                // rule is skipped. find accepts a match anywhere, so a rule needs ^ and $ to cover
                // the whole text. Example: rule "\d" on content "ab" fails and takes the msg entry
                // of the same index, or null when msg is shorter.
                if (r != null && !Pattern.compile(r).matcher(content != null ? content : "").find()) {
                    result.setValid(false);
                    result.setInvalidComponent(this);
                    result.setErrorMsg(msg != null && i < msg.size() ? msg.get(i) : null);
                    return result;
                }
            }
        }
        return result;
    }

    /** The JSON sent back to the server for this component. */
    public JSONObject convertToSubmitData() {
        // Returns the live data object, so changes the caller makes to it affect this component.
        return data;
    }

    @Override
    public String toString() {
        return "Component [tag=" + getTag() + ", id=" + getId() + ", type=" + data.getString("type") + "]";
    }
}
