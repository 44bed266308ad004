package com.taobao.tao.shop.rule.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.shop.TBUrlRuleEngineDup;
import com.taobao.tao.shop.rule.data.ShopCacheResult;
import com.taobao.tao.shop.rule.data.ShopRuleResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop router's rules about one shop: its ids in a link, the shop lists and user buckets
 * of the config center ("shop" group) that open the new shop page, and the cache of what the
 * gateway said about a shop.
 */
public class RuleUtil {

    private static final String GROUP = "shop";

    private static final String CACHE_PREFS = "shop_rule_cache";

    private static final String CACHE_KEY = "shops";

    /** a shop's cached answer is asked again after a day */
    private static final long CACHE_TIMEOUT = 24L * 60 * 60 * 1000;

    /** the url's query parameters, or null for a url without any */
    public static Map<String, String> getParams(Uri uri) {
        if (uri == null || uri.isOpaque() || uri.getQueryParameterNames().isEmpty()) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    public static String getValueFromParam(Map<String, String> params, String key) {
        return params == null ? null : params.get(key);
    }

    public static String getShopId(Map<String, String> params) {
        String shopId = getValueFromParam(params, "shop_id");
        return TextUtils.isEmpty(shopId) ? getValueFromParam(params, "shopId") : shopId;
    }

    public static String getSellerId(Map<String, String> params) {
        String sellerId = getValueFromParam(params, "user_id");
        if (TextUtils.isEmpty(sellerId)) {
            sellerId = getValueFromParam(params, "userId");
        }
        return TextUtils.isEmpty(sellerId) ? getValueFromParam(params, "sellerId") : sellerId;
    }

    /** the fallback page that the config ("specialShopUrls", a JSON object of shop or seller id to url) gives the shop */
    public static ShopRuleResult getSpecialShopUrl(String shopId, String sellerId) {
        ShopRuleResult result = new ShopRuleResult();
        String config = ConfigUtil.getConfigValue(GROUP, "specialShopUrls");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject urls = JSON.parseObject(config);
                String url = !TextUtils.isEmpty(shopId) ? urls.getString(shopId) : null;
                if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(sellerId)) {
                    url = urls.getString(sellerId);
                }
                result.isRuleMatched = !TextUtils.isEmpty(url);
                result.url = url;
            } catch (RuntimeException ignored) {
            }
        }
        return result;
    }

    public static boolean isShopInAllWeexWhiteList(String shopId, String sellerId) {
        return isShopInList("allWeexWhiteList", shopId, sellerId);
    }

    public static boolean isShopInTopList(String shopId, String sellerId) {
        return isShopInList("allWeexTopList", shopId, sellerId);
    }

    /** whether the user's bucket (0-99, from the user id) is among the configured ones */
    public static boolean isMatchBucket(boolean whiteList) {
        String userId = TBUrlRuleEngineDup.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        int bucket = Math.abs(userId.hashCode() % 100);
        return configList(whiteList ? "allWeexWhiteBuckets" : "allWeexBuckets").contains(String.valueOf(bucket));
    }

    public static boolean isMatchNickName() {
        String nick = TBUrlRuleEngineDup.getUserNickName();
        return !TextUtils.isEmpty(nick) && configList("allWeexNickNames").contains(nick);
    }

    /** the new shop page's url in the config, or null */
    public static String getConfigUrl() {
        return ConfigUtil.getConfigValue(GROUP, "allWeexShopUrl");
    }

    /** the shop's loft page for the link, or null without a configured one */
    public static String getLoftUrl(String url) {
        return getMergeUrl(url, ConfigUtil.getConfigValue(GROUP, "loftUrl"), false);
    }

    /**
     * The target with the link's query appended; the target's own query stays when keepTargetQuery
     * is set. Null without a target.
     */
    public static String getMergeUrl(String url, String target, boolean keepTargetQuery) {
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        String base = target.trim();
        if (!keepTargetQuery && base.contains("?")) {
            base = base.substring(0, base.indexOf('?'));
        }
        String query = url == null ? null : Uri.parse(url).getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return base;
        }
        return base + (base.contains("?") ? "&" : "?") + query;
    }

    public static ArrayList<ShopCacheResult> getShopCacheList(Context context) {
        ArrayList<ShopCacheResult> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        String json = context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).getString(CACHE_KEY, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                list.addAll(JSON.parseArray(json, ShopCacheResult.class));
            } catch (RuntimeException ignored) {
            }
        }
        return list;
    }

    public static ShopCacheResult getShopCache(List<ShopCacheResult> list, String shopId, String sellerId) {
        if (list == null) {
            return null;
        }
        for (ShopCacheResult cache : list) {
            if ((!TextUtils.isEmpty(shopId) && shopId.equals(cache.shopId))
                    || (!TextUtils.isEmpty(sellerId) && sellerId.equals(cache.sellerId))) {
                return cache;
            }
        }
        return null;
    }

    public static boolean isShopCacheTimeout(ShopCacheResult cache) {
        return cache == null || System.currentTimeMillis() - cache.cacheTime > CACHE_TIMEOUT;
    }

    /** stores the gateway's answer about a shop, in place of an older one */
    public static void handleShopCache(ShopCacheResult result, Context context) {
        if (result == null || context == null) {
            return;
        }
        ArrayList<ShopCacheResult> list = getShopCacheList(context);
        ShopCacheResult old = getShopCache(list, result.shopId, result.sellerId);
        if (old != null) {
            list.remove(old);
        }
        result.cacheTime = System.currentTimeMillis();
        list.add(result);
        context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).edit()
                .putString(CACHE_KEY, JSON.toJSONString(list)).apply();
    }

    private static boolean isShopInList(String key, String shopId, String sellerId) {
        List<String> ids = configList(key);
        return (!TextUtils.isEmpty(shopId) && ids.contains(shopId))
                || (!TextUtils.isEmpty(sellerId) && ids.contains(sellerId));
    }

    private static List<String> configList(String key) {
        String value = ConfigUtil.getConfigValue(GROUP, key);
        return TextUtils.isEmpty(value) ? new ArrayList<String>() : Arrays.asList(value.trim().split("\\s*,\\s*"));
    }
}
