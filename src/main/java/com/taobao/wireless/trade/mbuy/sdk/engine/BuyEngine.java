/*
 * Builds the components of an order page from an answer, and rebuilds request data from them.
 * parse fills the shared BuyEngineContext in a fixed order: hierarchy and linkage first, then the
 * key index, then a depth-first walk of the structure. That walk yields the validation order and
 * the display output, after the registered split-join rules have rewritten each sibling group.
 * Lookups, validate and the request builders all read that context, so they reflect the last parse
 * that got past its null checks.
 */
package com.taobao.wireless.trade.mbuy.sdk.engine;

import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Turns the order answer ({"data": {key: component}, "hierarchy": {"root", "structure"},
 * "linkage": {...}}) into the list of components to show, and the components back into the data
 * of the adjust and create requests.
 */
public class BuyEngine {

    private static final String TAG = "BuyEngine";

    /**
     * Shared state filled by parse and read by every other method; each engine owns one context.
     */
    private BuyEngineContext context = new BuyEngineContext();
    /**
     * Holds at most one delegate; a later setLinkageDelegate replaces it, and null turns
     * notifications off.
     */
    private LinkageDelegate linkageDelegate;
    /**
     * Fallback used only when ComponentFactory builds nothing for a node; a single rule is held,
     * and the last one registered wins.
     */
    private ExpandParseRule expandParseRule;
    /**
     * Ordered by first registration, which is the order split applies the rules. Registering a tag
     * again replaces its rule but keeps its place.
     */
    private Map<ComponentTag, SplitJoinRule> splitJoinRules = new LinkedHashMap<ComponentTag, SplitJoinRule>();
    /**
     * Held only for callers; nothing in the engine reads these three lists.
     */
    private List<String> bizCodeList;
    private List<String> itemIdList;
    private List<String> skuIdList;

    public BuyEngineContext getContext() {
        return context;
    }

    public void setLinkageDelegate(LinkageDelegate linkageDelegate) {
        this.linkageDelegate = linkageDelegate;
    }

    public void registerExpandParseRule(ExpandParseRule rule) {
        this.expandParseRule = rule;
    }

    public void registerSplitJoinRule(ComponentTag tag, SplitJoinRule rule) {
        splitJoinRules.put(tag, rule);
    }

    /**
     * Parses a full answer. Components already known by key are reloaded in place, so views that
     * hold them stay valid. Returns null when the answer has no data or hierarchy.
     */
    public List<Component> parse(JSONObject answer) {
        if (answer == null) {
            return null;
        }
        JSONObject data = answer.getJSONObject("data");
        JSONObject hierarchy = answer.getJSONObject("hierarchy");
        if (data == null || hierarchy == null) {
            return null;
        }
        // Stored before components are built, and kept even if every component then fails.
        context.hierarchy = hierarchy;
        JSONObject linkage = answer.getJSONObject("linkage");
        // An answer without linkage keeps the previous linkage, so common and signature still go
        // into later requests.
        if (linkage != null) {
            context.linkage = linkage;
        }
        // A new index replaces the old one at the end, so keys absent from this answer drop out of
        // the context.
        Map<String, Component> index = new LinkedHashMap<String, Component>();
        for (String key : data.keySet()) {
            JSONObject raw = data.getJSONObject(key);
            Component old = context.index.get(key);
            Component component = null;
            try {
                // Reuses the old object only when it has the class the factory would build. A key
                // whose type changed gets a new component, and views holding the old one no longer
                // see updates.
                if (old != null && old.getClass() == ComponentFactory.classOf(raw)) {
                    old.reload(raw);
                    component = old;
                } else {
                    component = makeComponent(raw);
                }
            } catch (Throwable e) {
                // A node that fails to build or reload is logged and left out; the rest of the
                // page still parses.
                UnifyLog.e(TAG, "parse component failed", key, String.valueOf(e));
            }
            if (component != null) {
                index.put(key, component);
            }
        }
        context.index = index;

        List<Component> ordered = new ArrayList<Component>();
        List<Component> output = new ArrayList<Component>();
        JSONObject structure = hierarchy.getJSONObject("structure");
        String root = hierarchy.getString("root");
        // With a root and a structure, page order follows the tree. Without them, all components
        // form one group in index order, and the rules run over it once.
        if (root != null && structure != null) {
            collect(root, null, structure, ordered, output);
        } else {
            ordered.addAll(index.values());
            output = split(new ArrayList<Component>(ordered));
        }
        context.ordered = ordered;
        context.output = output;
        return output;
    }

    /**
     * Walks the tree depth first from key. For structure {root:[order], order:[item, info, pay]},
     * item, info and pay are leaves: they are added to ordered and to order's group. split
     * rewrites that group, the result becomes root's group, and split runs on it again before it
     * reaches output. Nodes with children are never added themselves; only leaves are.
     */
    private void collect(String key, Component parent, JSONObject structure, List<Component> ordered, List<Component> output) {
        Component component = context.index.get(key);
        if (component != null) {
            // A key with no built component still passes its nearest built ancestor down, so its
            // children attach to that ancestor.
            component.setParent(parent);
        }
        JSONArray children = structure.getJSONArray(key);
        if (children == null || children.isEmpty()) {
            // Leaf keys with no built component are dropped without a log.
            if (component != null) {
                ordered.add(component);
                output.add(component);
            }
            return;
        }
        // The rules rewrite one group of siblings at a time (an item with its info and pay), so
        // each item of the order keeps its own row.
        List<Component> group = new ArrayList<Component>();
        for (Object child : children) {
            collect(String.valueOf(child), component != null ? component : parent, structure, ordered, group);
        }
        output.addAll(split(group));
    }

    /** Runs each rule whose tag the group holds over the group. */
    private List<Component> split(List<Component> group) {
        // Rules run in registration order, each at most once per group, and each later rule sees
        // the group the earlier ones returned. The break leaves the inner loop as soon as the
        // group is replaced, so iteration never continues over the old list.
        for (Map.Entry<ComponentTag, SplitJoinRule> rule : splitJoinRules.entrySet()) {
            for (Component component : group) {
                if (rule.getKey().desc.equals(component.getTag())) {
                    group = rule.getValue().execute(group);
                    break;
                }
            }
        }
        return group;
    }

    private Component makeComponent(JSONObject raw) throws Exception {
        // Tries the factory first; the registered expand rule is asked only when the factory
        // returns null.
        Component component = ComponentFactory.make(raw, this);
        if (component == null && expandParseRule != null) {
            component = expandParseRule.expandComponent(raw, this);
        }
        return component;
    }

    /**
     * Scans the index in its key order and returns the first match. A null id matches any id, and
     * the method returns null when nothing matches.
     */
    public Component getComponentByTag(ComponentTag tag, String id) {
        for (Component component : context.index.values()) {
            if (tag.desc.equals(component.getTag()) && (id == null || id.equals(component.getId()))) {
                return component;
            }
        }
        return null;
    }

    /**
     * Returns the first component of that type in index order, or null.
     */
    public Component getComponentByType(ComponentType type) {
        for (Component component : context.index.values()) {
            if (component.getType() == type) {
                return component;
            }
        }
        return null;
    }

    /** The first component in page order whose rules reject it. */
    public ValidateResult validate() {
        // Falls back to the index when no parse has set the page order. With a tree, the order
        // holds leaves only, so parent nodes are not validated here.
        List<Component> ordered = context.ordered != null ? context.ordered : new ArrayList<Component>(context.index.values());
        for (Component component : ordered) {
            ValidateResult result = component.validate();
            if (!result.isValid()) {
                return result;
            }
        }
        // Built only after every component has passed, so an empty page counts as valid.
        ValidateResult ok = new ValidateResult();
        ok.setValid(true);
        return ok;
    }

    public void notifyLinkageDelegate(Component trigger, LinkageAction action, boolean refreshStructure) {
        if (linkageDelegate != null) {
            // A null trigger is sent as REFRESH; without a delegate the call does nothing.
            LinkageType type = trigger != null ? trigger.getLinkageType() : LinkageType.REFRESH;
            linkageDelegate.respondToLinkage(new LinkageNotification(action, type, trigger, refreshStructure));
        }
    }

    /** Undoes the last local change (its request failed); false when there was none. */
    public boolean executeRollback() {
        RollbackProtocol rollback = context.rollbackProtocol;
        // Cleared before running, so each stored rollback runs at most once, even if rollback
        // throws.
        context.rollbackProtocol = null;
        if (rollback != null) {
            rollback.rollback();
            return true;
        }
        return false;
    }

    /** Data of the adjust request that the trigger's change causes. */
    public String generateAsyncRequestDataWithZip(Component trigger) {
        JSONObject request = generateSubmitData();
        if (trigger != null) {
            // The trigger is named by its key; a null trigger leaves the operator field out.
            request.put("operator", trigger.getKey());
        }
        return zip(request.toJSONString());
    }

    /** Data of the create order request. */
    public String generateFinalSubmitDataWithZip() {
        return zip(generateSubmitData().toJSONString());
    }

    private JSONObject generateSubmitData() {
        JSONObject data = new JSONObject();
        // Only components whose isSubmit is true are sent, each under its data key.
        for (Map.Entry<String, Component> entry : context.index.entrySet()) {
            Component component = entry.getValue();
            if (component.isSubmit()) {
                data.put(entry.getKey(), component.convertToSubmitData());
            }
        }
        JSONObject linkage = new JSONObject();
        // Only common and signature from the linkage, and only structure from the hierarchy, are
        // copied into the request. With no linkage stored, the linkage object stays empty.
        if (context.linkage != null) {
            linkage.put("common", context.linkage.get("common"));
            linkage.put("signature", context.linkage.get("signature"));
        }
        JSONObject hierarchy = new JSONObject();
        if (context.hierarchy != null) {
            hierarchy.put("structure", context.hierarchy.get("structure"));
        }
        JSONObject request = new JSONObject();
        request.put("data", data);
        request.put("linkage", linkage);
        request.put("hierarchy", hierarchy);
        return request;
    }

    /** Gzip and Base64 when the answer asked for compressed requests. */
    private String zip(String text) {
        // When compression is off, the JSON text goes out as is.
        if (!context.isCompress()) {
            return text;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write(text.getBytes("UTF-8"));
            // close must come before toByteArray, since it writes the remaining deflated bytes and
            // the gzip trailer.
            gzip.close();
            // NO_WRAP keeps the Base64 text on a single line.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // On failure the plain JSON text is returned instead, so callers still get the request
            // data.
            UnifyLog.e(TAG, "zip failed", String.valueOf(e));
            return text;
        }
    }

    public List<String> getBizCodeList() {
        return bizCodeList;
    }

    public void setBizCodeList(List<String> bizCodeList) {
        this.bizCodeList = bizCodeList;
    }

    public List<String> getItemIdList() {
        return itemIdList;
    }

    public void setItemIdList(List<String> itemIdList) {
        this.itemIdList = itemIdList;
    }

    public List<String> getSkuIdList() {
        return skuIdList;
    }

    public void setSkuIdList(List<String> skuIdList) {
        this.skuIdList = skuIdList;
    }

    /** The page data that the answer asks to carry to the address editor ("tempData"), or null. */
    public Object tempObject() {
        // Either level may be missing, and any gap gives null.
        JSONObject common = context.linkage != null ? context.linkage.getJSONObject("common") : null;
        JSONObject temp = common != null ? common.getJSONObject("tempData") : null;
        if (temp == null) {
            return null;
        }
        java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
        for (Map.Entry<String, Object> entry : temp.entrySet()) {
            // Values become strings, with a nested object turned into its JSON text, while null
            // values stay null.
            map.put(entry.getKey(), entry.getValue() != null ? String.valueOf(entry.getValue()) : null);
        }
        return map;
    }
}
