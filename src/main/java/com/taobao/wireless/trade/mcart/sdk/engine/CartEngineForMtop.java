package com.taobao.wireless.trade.mcart.sdk.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.BundleComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartStructure;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupChargeData;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupChargeTotalData;
import com.taobao.wireless.trade.mcart.sdk.co.biz.GroupComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.business.DataProcessResult;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.utils.CartResult;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车引擎的网关一侧：请求的入口（cartFrom），查询返回的处理与分页状态，首页数据的本地缓存，
 * 结算前对已选商品的检查
 */
public class CartEngineForMtop {

    private static final String CACHE_PREFS = "mcart_query_cache";
    private static final String CACHE_KEY = "first_page";

    private static final CartEngineForMtop sInstance = new CartEngineForMtop(null);
    private static final Map<CartFrom, CartEngineForMtop> sInstances = new EnumMap<CartFrom, CartEngineForMtop>(CartFrom.class);

    private CartFrom cartFrom = CartFrom.DEFAULT_CLIENT;
    /** 解析与保存数据的引擎：默认实例用默认引擎，按入口取的实例用该入口的引擎 */
    private final CartEngine engine;

    private CartEngineForMtop(CartFrom from) {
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
        this.cartFrom = cartFrom != null ? cartFrom : CartFrom.DEFAULT_CLIENT;
    }

    public CartFrom getCartFrom() {
        return cartFrom;
    }

    /**
     * 处理一次查询的返回（mtop 的 data）。第一页替换全部数据并存为缓存，之后的页接在后面
     */
    public DataProcessResult processQueryAnswer(Context context, String answer, boolean page) {
        long start = SystemClock.uptimeMillis();
        JSONObject json;
        try {
            json = JSON.parseObject(answer);
        } catch (RuntimeException e) {
            return new DataProcessResult(false, e.getMessage());
        }
        if (json == null) {
            return new DataProcessResult(false, "empty answer");
        }
        long parsed = SystemClock.uptimeMillis();
        engine.parse(json, page);
        long structured = SystemClock.uptimeMillis();
        if (!page && context != null) {
            prefs(context).edit().putString(CACHE_KEY + "_" + cartFrom.getValue(), answer).apply();
        }
        return new DataProcessResult(true, null)
                .setTimes(parsed - start, structured - parsed, SystemClock.uptimeMillis() - start);
    }

    /** 缓存的第一页，没有时为空 */
    public String getCartQueryCache(Context context) {
        return prefs(context).getString(CACHE_KEY + "_" + cartFrom.getValue(), null);
    }

    public void removeAllCartQueryCache(Context context) {
        prefs(context).edit().clear().apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
    }

    /** 数据变动后服务端是否允许清除缓存（默认允许） */
    public boolean allowClearCache() {
        JSONObject paras = engine.getControlParas();
        return !paras.containsKey("allowClearCache") || paras.getBooleanValue("allowClearCache");
    }

    /** 已选商品是否需要由服务端检查（而不是本地检查） */
    public boolean isRemoteCheck() {
        return engine.getControlParas().getBooleanValue("remoteCheck");
    }

    /** 是否已经加载了全部的页 */
    public boolean isEndPage() {
        JSONObject paras = engine.getControlParas();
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
        return checkMax != null ? checkMax : Integer.MAX_VALUE;
    }

    /** 已选商品按组分开；只有一组（或没有已选）时为空表，可以一起结算 */
    public GroupChargeTotalData getGroupCommitData() {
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
        if (!getGroupCommitData().getGroupChargeDatas().isEmpty()) {
            return new CartResult(false, "GROUP_CHARGE");
        }
        return new CartResult(true, null);
    }

    public void free() {
        engine.free();
    }
}
