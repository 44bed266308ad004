package com.taobao.search.mmd.util;

import java.util.HashMap;
import java.util.Map;

/** The parameters a search page was opened with, which its search sends ("wsearch" parameters). */
public class SearchContext {
    private final Map<String, String> mWsearchParams = new HashMap<>();
    /** Parameters the page keeps for itself and does not send with its search. */
    private final Map<String, String> mLocalParams = new HashMap<>();

    public static SearchContext fromMap(Map<String, String> params) {
        SearchContext context = new SearchContext();
        if (params != null) {
            context.mWsearchParams.putAll(params);
        }
        return context;
    }

    public Map<String, String> getmWsearchParams() {
        return mWsearchParams;
    }

    public String getWsearchParam(String key) {
        return mWsearchParams.get(key);
    }

    /** The parameter, or the default when it is missing or empty. */
    public String getWsearchParam(String key, String defaultValue) {
        String value = mWsearchParams.get(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public String getLocalParam(String key) {
        return mLocalParams.get(key);
    }

    public String getShopId() {
        return getWsearchParam("shopId", "");
    }

    public String getSellerId() {
        return getWsearchParam("sellerId", "");
    }

    /** The shop's category page opened this search ("from" is "category"). */
    public boolean isFromInShopCategoryPage() {
        return "category".equals(mWsearchParams.get("from"));
    }

    /**
     * A shop page names its shop and seller as "shop_id" and "user_id" (or "userId", "seller_id");
     * the in-shop search sends them as "shopId" and "sellerId".
     */
    public void handleInShopSearchParams() {
        putFirst("shopId", "shopId", "shop_id");
        putFirst("sellerId", "sellerId", "userId", "user_id", "seller_id");
    }

    private void putFirst(String key, String... names) {
        for (String name : names) {
            String value = mWsearchParams.get(name);
            if (value != null && !value.isEmpty()) {
                mWsearchParams.put(key, value);
                return;
            }
        }
    }
}
