/*
 * Turns a query answer into a CartStructure. Components come from the answer's data object and
 * their nesting from hierarchy.structure, starting at hierarchy.root; each is placed in the
 * header, the footer or the body rows. Registered split-join rules may replace body rows, parse
 * callbacks receive named top-level parts of each answer, and controlParas feeds the flag getters
 * used by CartEngineForMtop and CartEngineContext. Every answer since the last full replace is
 * kept, so executRollBack can rebuild the structure. One engine exists per cart entry plus a
 * default one; each is created lazily and never removed.
 */
package com.taobao.wireless.trade.mcart.sdk.engine;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.co.biz.AllItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.BundleComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartStructure;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ComponentBizUtil;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ExhibitionbarComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.FooterComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车引擎：把查询返回的数据（data 中的组件，hierarchy 中的层级）解析成页面结构，
 * 组件变化时通知页面（联动），请求失败时回滚到上次的数据
 */
public class CartEngine {

    /**
     * Default engine, with a null entry; both getInstance forms return it when no entry is given.
     */
    private static final CartEngine sInstance = new CartEngine(null);
    /**
     * Per-entry engines, filled on first request.
     */
    private static final Map<CartFrom, CartEngine> sInstances = new EnumMap<CartFrom, CartEngine>(CartFrom.class);

    /** 引擎所属的购物车入口；应用自己的购物车页用的默认引擎为空（入口取 CartEngineForMtop 的设置） */
    private final CartFrom cartFrom;

    private LinkageDelegate linkageDelegate;
    /**
     * Every component parsed since the last full replace, keyed by its data key in traversal
     * order. Paged answers add to it, and a later page overwrites an earlier entry that has the
     * same key.
     */
    private final Map<String, Component> components = new LinkedHashMap<String, Component>();
    /** 解析中：上一次返回的组件，同 key 同类的组件载入新数据后留用，页面已绑定的行因此显示新的返回 */
    private Map<String, Component> previous = new LinkedHashMap<String, Component>();
    /**
     * Null until the first parse and after free. A full replace creates a new object; a page
     * reuses the existing one.
     */
    private CartStructure structure;
    /**
     * Replaced wholesale by each parse and never null, so the getters below return null or false
     * for missing keys rather than throwing.
     */
    private JSONObject controlParas = new JSONObject();
    /**
     * Deep copy of the latest answer; only its presence is checked, as the rollback guard.
     */
    private JSONObject lastAnswer;
    /** 上次整体替换以来依次解析的返回（首页及其后各页） */
    private final List<JSONObject> pageAnswers = new ArrayList<JSONObject>();
    /**
     * Keyed by top-level answer field. Insertion order decides the callback order, and registering
     * a key again replaces its callback.
     */
    private final Map<String, ParseCallback> parseCallbacks = new LinkedHashMap<String, ParseCallback>();
    private final CartEngineContext context = new CartEngineContext(this);
    private final CartParseModule parseModule = new CartParseModule(this);
    /**
     * At most one rule per tag. BUNDLE rules are applied to whole bundle runs; every other rule is
     * applied to single components.
     */
    private final Map<ComponentTag, SplitJoinRule> splitJoinRules = new EnumMap<ComponentTag, SplitJoinRule>(ComponentTag.class);

    private CartEngine(CartFrom cartFrom) {
        this.cartFrom = cartFrom;
    }

    public static CartEngine getInstance() {
        return sInstance;
    }

    /** 每个购物车入口一个引擎；入口为空时是默认引擎 */
    public static synchronized CartEngine getInstance(CartFrom from) {
        // Synchronized so that two threads asking for a new entry get the same engine.
        if (from == null) {
            return sInstance;
        }
        CartEngine engine = sInstances.get(from);
        if (engine == null) {
            engine = new CartEngine(from);
            sInstances.put(from, engine);
        }
        return engine;
    }

    public void setLinkageDelegate(LinkageDelegate linkageDelegate) {
        this.linkageDelegate = linkageDelegate;
    }

    /** 注册某类组件的拼装规则：解析出的该类组件逐个交给规则，换成它给出的行 */
    public void registerSplitJoinRule(ComponentTag tag, SplitJoinRule rule) {
        // Null clears the tag's rule, so later parses keep that tag's components as plain rows.
        if (rule == null) {
            splitJoinRules.remove(tag);
        } else {
            splitJoinRules.put(tag, rule);
        }
    }

    /** 本地改了勾选或数量：店铺与全选的勾选、结算栏的已选件数与合计随之重算，再通知页面 */
    public void notifyLinkageDelegate(Component trigger) {
        // Runs the three ComponentBizUtil refreshes, in this order, with this engine's entry (null
        // for the default engine) before the delegate is told. With no delegate the refreshes
        // still happen.
        ComponentBizUtil.refreshAllShopAndCheckAllComponentCheckStatus(cartFrom);
        ComponentBizUtil.refreshRealQuantityWeightAndSubmitComponentInfo(cartFrom);
        ComponentBizUtil.refreshRealPayComponentInfo(cartFrom);
        if (linkageDelegate != null) {
            linkageDelegate.respondToLinkage(new LinkageNotification(trigger));
        }
    }

    /**
     * 解析一次查询的返回。page 为 false 时替换全部数据，为 true 时把新一页的组件接在列表后面
     */
    public synchronized CartStructure parse(JSONObject answer, boolean page) {
        // Null leaves all state alone and returns the current structure, which may itself be null.
        if (answer == null) {
            return structure;
        }
        // The round trip through a JSON string gives a copy independent of the caller's object, so
        // a rollback replays the answer as it was received even if the caller later changes it.
        lastAnswer = JSONObject.parseObject(answer.toJSONString());
        // A page with no current structure, for example right after free, is handled as a full
        // replace.
        if (!page || structure == null) {
            pageAnswers.clear();
        }
        pageAnswers.add(lastAnswer);
        JSONObject data = answer.getJSONObject("data");
        JSONObject hierarchy = answer.getJSONObject("hierarchy");
        JSONObject paras = answer.getJSONObject("controlParas");
        controlParas = paras != null ? paras : new JSONObject();
        // Callbacks run before the structure is rebuilt, and only for keys present in the answer.
        for (Map.Entry<String, ParseCallback> callback : parseCallbacks.entrySet()) {
            JSONObject part = answer.getJSONObject(callback.getKey());
            if (part != null) {
                callback.getValue().onParse(callback.getKey(), part);
            }
        }
        // A full replace keeps the old components in previous so that walk can reuse them. A page
        // keeps the components and the body and clears only the header and footer, which the new
        // page fills again.
        if (!page || structure == null) {
            previous = new LinkedHashMap<String, Component>(components);
            components.clear();
            structure = new CartStructure();
        } else {
            structure.getHeader().clear();
            structure.getFooter().clear();
        }
        // Without data or hierarchy the result gets no new rows: an empty new structure on a full
        // replace, or the old body with an empty header and footer on a page.
        if (data == null || hierarchy == null) {
            return structure;
        }
        JSONObject tree = hierarchy.getJSONObject("structure");
        List<Component> body = new ArrayList<Component>();
        // A missing structure map still lets the root component itself be placed.
        walk(hierarchy.getString("root"), null, data, tree != null ? tree : new JSONObject(), body);
        // Reuse applies only within one parse, so components of older answers are not revived by a
        // later page.
        previous.clear();
        // The default engine has no entry of its own and borrows the entry of the default
        // CartEngineForMtop, which starts as DEFAULT_CLIENT.
        CartFrom from = cartFrom != null ? cartFrom : CartEngineForMtop.getInstance().getCartFrom();
        SplitJoinRule bundleRule = splitJoinRules.get(ComponentTag.BUNDLE);
        if (bundleRule != null) {
            // 套餐的规则一次拿到整个套餐：套餐与其后直到下一个套餐的组件
            List<Component> joined = new ArrayList<Component>(body.size());
            // Example run: body [A, B1, I1, I2, B2, I3] keeps A unchanged, then calls the rule on
            // [B1, I1, I2] and on [B2, I3]; each rule output replaces its whole run, in order.
            for (int i = 0; i < body.size(); ) {
                int end = i + 1;
                if (body.get(i).getComponentTag() == ComponentTag.BUNDLE) {
                    while (end < body.size() && body.get(end).getComponentTag() != ComponentTag.BUNDLE) {
                        end++;
                    }
                    joined.addAll(bundleRule.execute(new ArrayList<Component>(body.subList(i, end)), from));
                } else {
                    joined.add(body.get(i));
                }
                i = end;
            }
            body = joined;
        }
        List<Component> rows = new ArrayList<Component>(body.size());
        for (Component component : body) {
            // Second pass: BUNDLE components have already gone through the bundle rule and are
            // kept as they are. Every other row, including rows the bundle rule returned, goes
            // through its own tag's rule one at a time, and a rule may return zero, one or many
            // rows.
            if (bundleRule != null && component.getComponentTag() == ComponentTag.BUNDLE) {
                rows.add(component);
                continue;
            }
            SplitJoinRule rule = splitJoinRules.get(component.getComponentTag());
            if (rule == null) {
                rows.add(component);
            } else {
                List<Component> one = new ArrayList<Component>(1);
                one.add(component);
                rows.addAll(rule.execute(one, from));
            }
        }
        // On a page the new rows follow the rows of earlier pages.
        structure.getBody().addAll(rows);
        return structure;
    }

    /**
     * Depth-first pre-order walk: a component is placed before its children, so body rows come out
     * in tree order, for example a shop and then its items.
     */
    private void walk(String key, Component parent, JSONObject data, JSONObject tree, List<Component> body) {
        // A key absent from data yields no component, but its children are still walked and attach
        // to the nearest placed ancestor.
        JSONObject json = key != null ? data.getJSONObject(key) : null;
        Component component = null;
        if (json != null) {
            // Reuse needs the same key and the same tag. The object then keeps its identity and
            // reloads its fields; a changed tag gets a fresh object.
            component = previous.get(key);
            if (component != null && component.getComponentTag() == ComponentTag.getComponentTagByDesc(json.getString("tag"))) {
                component.reload(json);
            } else {
                component = create(json);
            }
            component.setParent(parent);
            // Uses the engine's own entry, which is null for the default engine, unlike the
            // resolved entry that parse gives to the rules.
            component.setCartFrom(cartFrom);
            components.put(key, component);
            // ALL_ITEM and LABEL go to the header and FOOTER to the footer. UNKNOWN goes to no
            // list but stays in components, and every other tag goes to the body.
            switch (component.getComponentTag()) {
                case ALL_ITEM:
                case LABEL:
                    structure.getHeader().add(component);
                    break;
                case FOOTER:
                    structure.getFooter().add(component);
                    break;
                case UNKNOWN:
                    break;
                default:
                    body.add(component);
                    break;
            }
        }
        // A key without a children array is a leaf.
        JSONArray children = key != null ? tree.getJSONArray(key) : null;
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                walk(children.getString(i), component != null ? component : parent, data, tree, body);
            }
        }
    }

    private static Component create(JSONObject json) {
        // Tags without a dedicated class, UNKNOWN included, become a plain Component.
        switch (ComponentTag.getComponentTagByDesc(json.getString("tag"))) {
            case ITEM:
                return new ItemComponent(json);
            case SHOP:
                return new ShopComponent(json);
            case BUNDLE:
                return new BundleComponent(json);
            case FOOTER:
                return new FooterComponent(json);
            case LABEL:
                return new com.taobao.wireless.trade.mcart.sdk.co.base.LabelComponent(json);
            case PROMOTION_BAR:
                return new com.taobao.wireless.trade.mcart.sdk.co.biz.PromotionBarComponent(json);
            case GROUP:
                return new GroupComponent(json);
            case ALL_ITEM:
                return new AllItemComponent(json);
            case EXHIBITIONBAR:
                return new ExhibitionbarComponent(json);
            default:
                return new Component(json);
        }
    }

    public CartStructure getStructure() {
        return structure;
    }

    /** 解析出的全部组件（列表行里被拼装规则换掉的店铺等也在内） */
    public Collection<Component> getAllComponents() {
        // Live view of the map, so it changes with the next parse or free.
        return components.values();
    }

    public List<ItemComponent> getAllItemComponents() {
        // New list on each call, in traversal order across all loaded pages.
        List<ItemComponent> items = new ArrayList<ItemComponent>();
        for (Component component : components.values()) {
            if (component instanceof ItemComponent) {
                items.add((ItemComponent) component);
            }
        }
        return items;
    }

    /** 某个组件（店铺、组）下的商品 */
    public List<ItemComponent> getItemComponentsOf(Component ancestor) {
        List<ItemComponent> items = new ArrayList<ItemComponent>();
        for (ItemComponent item : getAllItemComponents()) {
            // Climbs the parent chain using identity comparison, starting from the item's parent,
            // so passing an item itself never matches it.
            for (Component p = item.getParent(); p != null; p = p.getParent()) {
                if (p == ancestor) {
                    items.add(item);
                    break;
                }
            }
        }
        return items;
    }

    /** 请求失败时回到上一次查询的数据 */
    public synchronized void executRollBack() {
        // Nothing is replayed after free or before any parse.
        if (lastAnswer != null) {
            // A copy is iterated because each parse call clears and refills pageAnswers;
            // afterwards it again holds the same answers. The first answer is replayed as a full
            // replace and the rest as pages, so three pages give parse(p1,false), parse(p2,true),
            // parse(p3,true). Parse callbacks fire again for each answer.
            List<JSONObject> replay = new ArrayList<JSONObject>(pageAnswers);
            for (int i = 0; i < replay.size(); i++) {
                // Passing a copy keeps the stored answer apart from the objects built from it.
                parse(JSONObject.parseObject(replay.get(i).toJSONString()), i > 0);
            }
        }
    }

    public JSONObject getControlParas() {
        return controlParas;
    }

    /** 购物车为空时推荐的主会场地址 */
    public String getMainMeetingUrl() {
        // Null when controlParas lacks the key, as with each string getter here.
        return controlParas.getString("mainMeetingUrl");
    }

    public String getItemRecommendType() {
        return controlParas.getString("itemRecommendType");
    }

    public synchronized void free() {
        // Callbacks, split-join rules and the linkage delegate survive free. The next parse is a
        // full replace whatever its page flag.
        components.clear();
        structure = null;
        controlParas = new JSONObject();
        lastAnswer = null;
        pageAnswers.clear();
    }

    /** 解析返回时，把返回中 key 那一部分交给 callback */
    public void registerParseCallback(String key, ParseCallback callback) {
        parseCallbacks.put(key, callback);
    }

    public void unregisterParseCallback(String key) {
        parseCallbacks.remove(key);
    }

    public CartEngineContext getContext() {
        return context;
    }

    public CartParseModule getParseModule() {
        return parseModule;
    }

    /** 结算栏能否展开优惠明细 */
    public boolean hasDiscountDetail() {
        // False when the key is missing.
        return controlParas.getBooleanValue("hasDiscountDetail");
    }

    public String getDiscountDetailTips() {
        return controlParas.getString("discountDetailTips");
    }

    public String getDiscountDetailUrl() {
        return controlParas.getString("discountDetailUrl");
    }

    /** 超市购物车为空时去逛的首页 */
    public CartSubmitModule getSubmitModule() {
        // Returns a new instance on every call; the engine keeps none.
        return new CartSubmitModule();
    }

    /** 购物车活动浮层（魔法按钮）的链接 */
    public String getCartPromDivUrl() {
        return controlParas.getString("cartPromDivUrl");
    }

    public String getTsmHomeUrl() {
        return controlParas.getString("tsmHomeUrl");
    }
}
