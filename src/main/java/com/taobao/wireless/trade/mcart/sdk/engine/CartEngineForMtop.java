/*
 * Front end for one cart entry: it sends cart requests through RemoteBusiness and reads the
 * engine's results. Query, update, favourite and add-bag calls build a JSON params object, let
 * submit callbacks add to it, and send it with a request-type constant and a request context.
 * processQueryAnswer takes response text, parses it into the paired CartEngine and caches first
 * pages in SharedPreferences. The remaining methods read controlParas flags and aggregate the
 * engine's item components for checkout grouping and order routing.
 */
package com.taobao.wireless.trade.mcart.sdk.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.BundleComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartQueryType;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartStructure;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ComponentCollectInfo;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupChargeData;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupChargeTotalData;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.co.business.AbstractCartRemoteBaseListener;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.co.business.TradeQueryBagListListener;
import com.taobao.wireless.trade.mcart.sdk.co.service.CartParam;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.utils.CartResult;
import com.taobao.wireless.trade.mcart.sdk.utils.McartConstants;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;

/**
 * 购物车引擎的网关一侧：请求的入口（cartFrom），查询返回的处理与分页状态，首页数据的本地缓存，
 * 结算前对已选商品的检查
 */
public class CartEngineForMtop {

    /**
     * One SharedPreferences file holds the first-page cache of every entry, with one key per
     * entry, for example first_page_tmall_client.
     */
    private static final String CACHE_PREFS = "mcart_query_cache";
    private static final String CACHE_KEY = "first_page";

    /**
     * Default instance, paired with the default engine; its entry is also the one that engine
     * passes to split-join rules.
     */
    private static final CartEngineForMtop sInstance = new CartEngineForMtop(null);
    private static final Map<CartFrom, CartEngineForMtop> sInstances = new EnumMap<CartFrom, CartEngineForMtop>(CartFrom.class);

    /**
     * Starts as DEFAULT_CLIENT; only per-entry instances take their entry from the constructor.
     */
    private CartFrom cartFrom = CartFrom.DEFAULT_CLIENT;
    /** 解析与保存数据的引擎：默认实例用默认引擎，按入口取的实例用该入口的引擎 */
    private final CartEngine engine;

    private CartEngineForMtop(CartFrom from) {
        // Per-entry instances use the per-entry engine from CartEngine.getInstance, so two callers
        // for the same entry see the same data.
        engine = CartEngine.getInstance(from);
        if (from != null) {
            cartFrom = from;
        }
    }

    public static CartEngineForMtop getInstance() {
        return sInstance;
    }

    /** 每个购物车入口一个实例；入口为空时是默认实例 */
    public static synchronized CartEngineForMtop getInstance(CartFrom from) {
        // Synchronized and lazy, with one instance per entry that is never removed.
        if (from == null) {
            return sInstance;
        }
        CartEngineForMtop instance = sInstances.get(from);
        if (instance == null) {
            instance = new CartEngineForMtop(from);
            sInstances.put(from, instance);
        }
        return instance;
    }

    public void setCartFrom(CartFrom cartFrom) {
        // Null resets to DEFAULT_CLIENT. Changing the entry also changes which cache key is read
        // and written, and on the default instance it changes the entry the default engine gives
        // to rules.
        this.cartFrom = cartFrom != null ? cartFrom : CartFrom.DEFAULT_CLIENT;
    }

    public CartFrom getCartFrom() {
        return cartFrom;
    }

    /**
     * 处理一次查询的返回（mtop 的 data）。第一页替换全部数据并存为缓存，之后的页接在后面
     */
    public DataProcessResult processQueryAnswer(Context context, String answer, boolean page) {
        // Times come from uptimeMillis, which ignores wall-clock changes.
        long start = SystemClock.uptimeMillis();
        JSONObject json;
        try {
            // fastjson syntax errors arrive as RuntimeException and become a failed result
            // carrying the exception message; the engine is not changed.
            json = JSON.parseObject(answer);
        } catch (RuntimeException e) {
            return new DataProcessResult(false, e.getMessage());
        }
        // A null parse result also fails and leaves the engine untouched.
        if (json == null) {
            return new DataProcessResult(false, "empty answer");
        }
        long parsed = SystemClock.uptimeMillis();
        // page is passed unchanged; the engine itself treats a page with no structure as a full
        // replace.
        engine.parse(json, page);
        long structured = SystemClock.uptimeMillis();
        // Only first pages are cached, and only when a context is given. The raw answer text is
        // stored, and apply writes it asynchronously.
        if (!page && context != null) {
            prefs(context).edit().putString(CACHE_KEY + "_" + cartFrom.getValue(), answer).apply();
        }
        // Three durations: JSON parsing, structure building and total. For example start 100,
        // parsed 130, structured 180 and end 185 give 30, 50 and 85 ms.
        return new DataProcessResult(true, null)
                .setTimes(parsed - start, structured - parsed, SystemClock.uptimeMillis() - start);
    }

    /** 缓存的第一页，没有时为空 */
    public String getCartQueryCache(Context context) {
        // Reads the key of the current entry; needs a non-null context, since prefs dereferences
        // it.
        return prefs(context).getString(CACHE_KEY + "_" + cartFrom.getValue(), null);
    }

    public void removeAllCartQueryCache(Context context) {
        // Clears the whole file, so the cache of every entry is removed, not just this entry's.
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
    }

    /** 数据变动后服务端是否允许清除缓存（默认允许） */
    public boolean allowClearCache() {
        JSONObject paras = engine.getControlParas();
        // A missing key means true; a present key gives its boolean value.
        return !paras.containsKey("allowClearCache") || paras.getBooleanValue("allowClearCache");
    }

    /** 已选商品是否需要由服务端检查（而不是本地检查） */
    public boolean isRemoteCheck() {
        // A missing key means false.
        return engine.getControlParas().getBooleanValue("remoteCheck");
    }

    /** 是否已经加载了全部的页 */
    public boolean isEndPage() {
        JSONObject paras = engine.getControlParas();
        // A missing key counts as the last page, so paging continues only while the server sends
        // isEndPage false.
        return !paras.containsKey("isEndPage") || paras.getBooleanValue("isEndPage");
    }

    public String getInvalidItemRecommendUrl() {
        return engine.getControlParas().getString("invalidItemRecommendUrl");
    }

    public CartStructure getCartStructureData() {
        return engine.getStructure();
    }

    /** 某个组下的商品 */
    /** 一个搭配套餐（分组）下的全部商品，按分组的id */
    public List<ItemComponent> getItemComponentIdsByOrderId(String orderId) {
        // Matches any GroupComponent ancestor by getComponentId; a null orderId always gives an
        // empty list.
        List<ItemComponent> items = new ArrayList<ItemComponent>();
        for (ItemComponent item : engine.getAllItemComponents()) {
            for (Component p = item.getParent(); p != null; p = p.getParent()) {
                if (p instanceof GroupComponent && orderId != null && orderId.equals(p.getComponentId())) {
                    items.add(item);
                    break;
                }
            }
        }
        return items;
    }

    /**
     * Same climb as the group lookup, but it matches BundleComponent ancestors by getId.
     */
    public List<ItemComponent> getItemComponentIdsByBundleId(String bundleId) {
        List<ItemComponent> items = new ArrayList<ItemComponent>();
        for (ItemComponent item : engine.getAllItemComponents()) {
            for (Component p = item.getParent(); p != null; p = p.getParent()) {
                if (p instanceof BundleComponent && bundleId != null && bundleId.equals(p.getId())) {
                    items.add(item);
                    break;
                }
            }
        }
        return items;
    }

    /** 已选且有效的商品 */
    public List<ItemComponent> getAllCheckedValidItemComponents() {
        // Scans every loaded item across pages, in traversal order.
        List<ItemComponent> items = new ArrayList<ItemComponent>();
        for (ItemComponent item : engine.getAllItemComponents()) {
            if (item.isChecked() && item.isValid()) {
                items.add(item);
            }
        }
        return items;
    }

    /** 一次最多可结算的商品数，服务端未给出时不限 */
    public int getCheckMax() {
        Integer checkMax = engine.getControlParas().getInteger("checkMax");
        // A missing checkMax gives Integer.MAX_VALUE, so no count limit applies.
        return checkMax != null ? checkMax : Integer.MAX_VALUE;
    }

    /** 已选商品按组分开；只有一组（或没有已选）时为空表，可以一起结算 */
    public GroupChargeTotalData getGroupCommitData() {
        // Groups checked, valid items by the id of their nearest BundleComponent ancestor. Items
        // with no such ancestor share the key "" and a null title, and bundles with the same id
        // share one group.
        Map<String, List<ItemComponent>> groups = new LinkedHashMap<String, List<ItemComponent>>();
        Map<String, String> titles = new LinkedHashMap<String, String>();
        for (ItemComponent item : engine.getAllItemComponents()) {
            if (!item.isChecked() || !item.isValid()) {
                continue;
            }
            Component bundle = item.getParent();
            while (bundle != null && !(bundle instanceof BundleComponent)) {
                bundle = bundle.getParent();
            }
            String key = bundle != null ? bundle.getId() : "";
            if (!groups.containsKey(key)) {
                groups.put(key, new ArrayList<ItemComponent>());
                titles.put(key, bundle != null ? bundle.getTitle() : null);
            }
            groups.get(key).add(item);
        }
        GroupChargeTotalData total = new GroupChargeTotalData();
        // One group or none leaves the list empty. With two or more groups, each group's sum is
        // now × quantity per item, with quantity defaulting to 1 and a missing pay adding 0; for
        // example now 1990 × 2 plus 500 × 1 gives 4480.
        if (groups.size() > 1) {
            for (Map.Entry<String, List<ItemComponent>> group : groups.entrySet()) {
                long sum = 0;
                for (ItemComponent item : group.getValue()) {
                    long quantity = item.getItemQuantity() != null ? item.getItemQuantity().getQuantity() : 1;
                    sum += item.getItemPay() != null ? item.getItemPay().getNow() * quantity : 0;
                }
                total.getGroupChargeDatas().add(new GroupChargeData(titles.get(group.getKey()), sum, group.getValue()));
            }
        }
        return total;
    }

    /** 结算前的检查：已选商品能否一起结算（不能时页面按 getGroupCommitData 分组结算） */
    public CartResult checkSubmitItems() {
        // Rebuilds the groups on each call; the failure code GROUP_CHARGE means there is more than
        // one group.
        if (!getGroupCommitData().getGroupChargeDatas().isEmpty()) {
            return new CartResult(false, "GROUP_CHARGE");
        }
        return new CartResult(true, null);
    }

    /**
     * Same effect as cleanData.
     */
    public void free() {
        engine.free();
    }

    /** 修改购物车的请求类型（请求的 requestType，回调里原样带回） */
    public static final int REQUEST_QUERY = 701;
    public static final int REQUEST_DELETE = 702;
    public static final int REQUEST_ADD_FAVORITE = 703;
    public static final int REQUEST_UPDATE_QUANTITY = 704;
    public static final int REQUEST_UPDATE_SKU = 706;
    public static final int REQUEST_DELETE_INVALID = 707;
    public static final int REQUEST_ADD_BAG = 708;
    public static final int REQUEST_UNFOLD_SHOP = 710;
    public static final int REQUEST_CHECK = 709;

    /**
     * Insertion-ordered set: callbacks run in registration order, and the same object is
     * registered only once.
     */
    private final Set<SubmitCallback> submitCallbacks = new LinkedHashSet<SubmitCallback>();

    public CartEngineContext getContext() {
        return engine.getContext();
    }

    public CartParseModule getParseModule() {
        return engine.getParseModule();
    }

    public void registerSplitJoinRule(com.taobao.wireless.trade.mcart.sdk.co.ComponentTag tag, SplitJoinRule rule) {
        engine.registerSplitJoinRule(tag, rule);
    }

    public void registerParseCallback(String key, ParseCallback callback) {
        engine.registerParseCallback(key, callback);
    }

    public void unregisterParseCallback(String key) {
        engine.unregisterParseCallback(key);
    }

    /** 每次提交请求前，回调可往请求参数里加入自己的参数 */
    public void registerSubmitCallback(SubmitCallback callback) {
        // Null is ignored rather than stored.
        if (callback != null) {
            submitCallbacks.add(callback);
        }
    }

    public void unregisterSubmitCallback(SubmitCallback callback) {
        submitCallbacks.remove(callback);
    }

    /** 重新查询第一页前丢掉已加载的数据 */
    public void cleanData() {
        engine.free();
    }

    public void executRollBack() {
        engine.executRollBack();
    }

    /** 全部有效商品 */
    public List<ItemComponent> getAllValidItemComponents() {
        List<ItemComponent> items = new ArrayList<ItemComponent>();
        for (ItemComponent item : engine.getAllItemComponents()) {
            if (item.isValid()) {
                items.add(item);
            }
        }
        return items;
    }

    /** 是否在第一页之后预加载第二页 */
    public boolean isPreLoadOpen() {
        return engine.getControlParas().getBooleanValue("preLoadOpen");
    }

    /** 是否独立结算（下单参数用各商品的 settlement） */
    public boolean isSettlementAlone() {
        return engine.getControlParas().getBooleanValue("isSettlementAlone");
    }

    public String getDeleteTipsOfTitlePreSell() {
        return engine.getControlParas().getString("deleteTipsOfTitlePreSell");
    }

    public String getDeleteTipsOfContentPreSell() {
        return engine.getControlParas().getString("deleteTipsOfContentPreSell");
    }

    public String getDeleteTipsOfTitlePriorityBuy() {
        return engine.getControlParas().getString("deleteTipsOfTitlePriorityBuy");
    }

    public String getDeleteTipsOfContentPriorityBuy() {
        return engine.getControlParas().getString("deleteTipsOfContentPriorityBuy");
    }

    public String getFavorTipsOfTitlePriorityBuy() {
        return engine.getControlParas().getString("favorTipsOfTitlePriorityBuy");
    }

    public String getFavorTipsOfContentPriorityBuy() {
        return engine.getControlParas().getString("favorTipsOfContentPriorityBuy");
    }

    public String getCannotAdd2FavoritesTipsOfPreSell() {
        return engine.getControlParas().getString("cannotAdd2FavoritesTipsOfPreSell");
    }

    /** H5 下单检查：服务端给了 H5 下单地址时成功并带上它，否则失败（原生下单） */
    public CartResult orderByH5Check(List<ItemComponent> items) {
        String url = engine.getControlParas().getString("orderH5Url");
        // A null or empty orderH5Url fails with NO_H5_ORDER; otherwise the result is a success
        // carrying the URL.
        if (url == null || url.length() == 0) {
            return new CartResult(false, "NO_H5_ORDER");
        }
        return new CartResult(true, null).setOrderH5Url(url);
    }

    /** 有定金、预售等特殊商品，或服务端限制原生下单时由 H5 下单（orderByNative 为空） */
    public CartResult orderBySpecialNativeDomainOrH5(List<ItemComponent> items) {
        // Always succeeds. orderByNative is "true" only when the server flag is off and no item is
        // pre-sell or pre-buy; one pre-sell item among ten gives null. With an empty list the
        // result depends on the flag alone.
        boolean special = engine.getControlParas().getBooleanValue("limitNativeOrder");
        for (ItemComponent item : items) {
            special |= item.isPreSell() || item.isPreBuyItem();
        }
        return new CartResult(true, null).setOrderByNative(special ? null : "true");
    }

    /** 店铺（套餐）下已选商品的汇总，店铺下没有已选商品时为空 */
    public ComponentCollectInfo getComponentCollectInfoByBundleId(ShopComponent shop) {
        StringBuilder aucs = new StringBuilder();
        long sumPrice = 0;
        double sumWeight = 0;
        // Uses the shop's parent when it has one, so items under that whole parent count, not only
        // the shop's own; sellerId still comes from the shop.
        for (ItemComponent item : engine.getItemComponentsOf(shop.getParent() != null ? shop.getParent() : shop)) {
            if (!item.isChecked() || !item.isValid()) {
                continue;
            }
            long quantity = item.getItemQuantity() != null ? item.getItemQuantity().getQuantity() : 1;
            // aucs entries are itemId:skuId:quantity joined by commas, for example
            // 11:22:2,33:44:1.
            aucs.append(aucs.length() > 0 ? "," : "").append(item.getItemId()).append(':')
                    .append(item.getSkuId()).append(':').append(quantity);
            sumPrice += item.getItemPay() != null ? item.getItemPay().getNow() * quantity : 0;
            // A missing weightValue reads as 0 through getDoubleValue.
            sumWeight += item.getFields().getDoubleValue("weightValue") * quantity;
        }
        // Null when no item found is both checked and valid.
        return aucs.length() == 0 ? null : new ComponentCollectInfo(shop.getSellerId(), aucs.toString(), sumPrice, sumWeight);
    }

    /** 查询购物车的一页（CartParam 说明是第一页还是下一页） */
    public void queryCartsWithParam(CartQueryType type, CartParam param, TradeQueryBagListListener listener,
                                    Context context, String ttid, int bizCode, String divisionCode, boolean post) {
        // A null param means a first page with no options besides bizCode and divisionCode.
        JSONObject params = param != null ? param.toParams() : new JSONObject();
        // Whether this is a first page is decided by refreshCache alone, and isPage is overwritten
        // to match, so CartParam.setPage has no effect here; refreshCache false sends isPage true.
        boolean firstPage = param == null || params.getBooleanValue("refreshCache");
        params.put("isPage", !firstPage);
        params.put("bizCode", bizCode);
        if (divisionCode != null) {
            params.put("divisionCode", divisionCode);
        }
        // The Boolean firstPage travels as requestContext, so the listener can tell a first page
        // from a later one.
        send(McartConstants.QUERYBAG_API_NAME, McartConstants.QUERYBAG_API_VERSION, REQUEST_QUERY, params,
                listener, firstPage, context, ttid);
    }

    public void checkCartItems(CartQueryType type, List<Component> components, AbstractCartRemoteBaseListener listener,
                               Context context, String ttid, String from, int bizCode, String divisionCode,
                               boolean allChecked) {
        // Each update method differs only in its operate string and request type; this one sends
        // check with 709.
        update("check", REQUEST_CHECK, components, listener, context, ttid, from, bizCode, divisionCode, allChecked);
    }

    public void deleteCarts(CartQueryType type, List<Component> components, AbstractCartRemoteBaseListener listener,
                            Context context, String ttid, String from, int bizCode, String divisionCode,
                            boolean allChecked) {
        update("delete", REQUEST_DELETE, components, listener, context, ttid, from, bizCode, divisionCode, allChecked);
    }

    public void deleteInvalidItemCarts(CartQueryType type, List<Component> components,
                                       AbstractCartRemoteBaseListener listener, Context context, String ttid,
                                       String from, int bizCode, String divisionCode, boolean allChecked) {
        update("deleteInvalid", REQUEST_DELETE_INVALID, components, listener, context, ttid, from, bizCode,
                divisionCode, allChecked);
    }

    public void updateCartQuantities(CartQueryType type, List<Component> components,
                                     AbstractCartRemoteBaseListener listener, Context context, String ttid,
                                     String from, int bizCode, String divisionCode, boolean allChecked) {
        update("update", REQUEST_UPDATE_QUANTITY, components, listener, context, ttid, from, bizCode, divisionCode,
                allChecked);
    }

    public void updateCartSKUs(CartQueryType type, List<Component> components, AbstractCartRemoteBaseListener listener,
                               Context context, String ttid, String from, int bizCode, String divisionCode,
                               boolean allChecked) {
        update("updateSku", REQUEST_UPDATE_SKU, components, listener, context, ttid, from, bizCode, divisionCode,
                allChecked);
    }

    /** 展开折叠的店铺 */
    public void unfoldShop(List<Component> components, AbstractCartRemoteBaseListener listener, Context context,
                           String ttid, String from, int bizCode, String divisionCode, boolean allChecked) {
        update("unfold", REQUEST_UNFOLD_SHOP, components, listener, context, ttid, from, bizCode, divisionCode,
                allChecked);
    }

    /** 把商品移入收藏夹（mtop.trade.addfavor），收藏后从购物车移除 */
    public void addFavorites(List<Component> components, AbstractCartRemoteBaseListener listener, Context context,
                             String ttid, String from, int bizCode, String divisionCode) {
        // Goes to the favourites API without an operate field or checkedItems; the component list
        // is the request context.
        JSONObject params = itemParams(components, from, bizCode, divisionCode, false);
        send(McartConstants.ADDFAVOR_API_NAME, McartConstants.ADDFAVOR_API_VERSION, REQUEST_ADD_FAVORITE, params,
                listener, components, context, ttid);
    }

    /** 加入购物车（mtop.trade.addBag） */
    public void addBag(String itemId, String skuId, long quantity, String exParams,
                       AbstractCartRemoteBaseListener listener, Context context, String ttid, String from, int bizCode) {
        // Built directly rather than through itemParams, so there is no divisionCode and no p
        // array, and the request context is null.
        JSONObject params = new JSONObject();
        params.put("itemId", itemId);
        params.put("skuId", skuId);
        params.put("quantity", quantity);
        params.put("exParams", exParams);
        params.put("cartFrom", from);
        params.put("bizCode", bizCode);
        send(McartConstants.ADDBAG_API_NAME, McartConstants.ADDBAG_API_VERSION, REQUEST_ADD_BAG, params, listener,
                null, context, ttid);
    }

    private void update(String operate, int requestType, List<Component> components,
                        AbstractCartRemoteBaseListener listener, Context context, String ttid, String from,
                        int bizCode, String divisionCode, boolean allChecked) {
        JSONObject params = itemParams(components, from, bizCode, divisionCode, allChecked);
        // operate is added after itemParams and sits beside p, checkedItems, cartFrom and bizCode.
        params.put("operate", operate);
        send(McartConstants.UPDATEBAG_API_NAME, McartConstants.UPDATEBAG_API_VERSION, requestType, params, listener,
                components, context, ttid);
    }

    /** 请求里的商品：所操作组件的字段；allChecked 时带上全部已选商品 */
    private JSONObject itemParams(List<Component> components, String from, int bizCode, String divisionCode,
                                  boolean allChecked) {
        // A null list and null entries are skipped. p carries each component's data as a JSON
        // array serialised to a string, so it is a string inside the request JSON.
        JSONArray items = new JSONArray();
        if (components != null) {
            for (Component component : components) {
                if (component != null) {
                    items.add(component.getData());
                }
            }
        }
        JSONObject params = new JSONObject();
        params.put("p", items.toJSONString());
        // checkedItems lists the cart ids of all checked, valid items across loaded pages, not
        // just those in components.
        if (allChecked) {
            JSONArray checked = new JSONArray();
            for (ItemComponent item : getAllCheckedValidItemComponents()) {
                checked.add(item.getCartId());
            }
            params.put("checkedItems", checked.toJSONString());
        }
        params.put("cartFrom", from);
        params.put("bizCode", bizCode);
        if (divisionCode != null) {
            params.put("divisionCode", divisionCode);
        }
        return params;
    }

    private void send(String api, String version, int requestType, JSONObject params,
                      com.taobao.tao.remotebusiness.IRemoteBaseListener listener, Object requestContext,
                      Context context, String ttid) {
        // Callbacks can change params before it is serialised, so their additions reach the
        // request.
        for (SubmitCallback callback : submitCallbacks) {
            callback.onSubmit(params);
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version);
        // Every request asks for a login session.
        request.setNeedSession(true);
        request.setData(params.toJSONString());
        // requestType goes with startRequest and requestContext with reqContext; both come back to
        // the listener.
        RemoteBusiness.build(context, request, ttid).addListener(listener).reqContext(requestContext)
                .startRequest(requestType, null);
    }
}
