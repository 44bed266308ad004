/*
 * Holds the parameters a shop page was opened with as a map of raw, still URL-encoded strings, and
 * resolves seller id, shop id and seller nick by trying several alias keys in a fixed order. The
 * map is filled in one of two ways: by parsing a Uri, which also sets ignoreTab to 1, or by
 * starting from an empty map and letting updateShopBasicInfo write every alias. The id getters
 * decode values on the way out. getDecodeData builds a decoded copy once and caches it, and
 * clearFirstTimeUTParam edits only that cached copy. Extra params live in a separate map that
 * getExtraParams lays over a copy of the main one.
 */
package com.taobao.android.shop.features.homepage.model;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.shop.utils.ShopUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class EnterParams {
    public static final String K_WEEX_PAGE_ID         = "pageId";
    public static final String K_SHARE_SHOP_BG_IMG    = "shopSignPic";  //店铺背景图的key

    /**
     * Raw parameter values, left URL-encoded; every accessor reads it directly, so one of the init
     * methods must run first.
     */
    private Map<String, String> dataMap;
    /**
     * Created lazily by getExtParams and kept apart from dataMap; its entries override dataMap
     * only inside getExtraParams.
     */
    private Map<String, String> extParams;

    /**
     * Decoded copy of dataMap, built on the first getDecodeData call and then returned as the same
     * instance.
     */
    private Map<String, String> decodeParams;

    /**
     * Returns this on success, or null when url is null; in that case dataMap keeps whatever it
     * held before.
     */
    public EnterParams init(Uri url) {
        EnterParams pRet = this;
        if (url != null) {
            dataMap = getParams(url);
            // Set after parsing, so it overwrites any ignoreTab value the URL carried.
            dataMap.put("ignoreTab", "1");
        } else {
            pRet = null;
        }

        return pRet;
    }

    /**
     * Reuses an existing dataMap so earlier URL params survive, then writes the id and nick
     * aliases over them.
     */
    public EnterParams init(String sellerId, String shopId, String sellnick) {
        if (dataMap == null) {
            dataMap = new HashMap<>();
        }
        updateShopBasicInfo(sellerId, shopId, sellnick);
        return this;
    }


    /**
     * A null or empty key or value is dropped silently rather than stored.
     */
    public void put(String key, String val) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
            dataMap.put(key, val);
        }
    }

    public String get(String key) {
        return dataMap.get(key);
    }


    /**
     * 获取long型sellerId
     * return  没有sellerId时为0，解析失败为-1
     */
    public long getSellerIdWithLongNum() {
        // 0 means no seller id was found; -1 means one was found but is not a valid long, for
        // example "123abc" or a number beyond the long range.
        long pRet = 0;
        try {
            String shopId = getSellerId();
            if (!TextUtils.isEmpty(shopId)) {
                pRet = Long.parseLong(shopId);
            }
        } catch (NumberFormatException e) {
            Log.e("EnterParams", "parse number error", e);
            pRet = -1;
        }

        return pRet;
    }

    /**
     * 获取sellerId，并且进行解码
     */
    public String getSellerId() {
        String pRet;
        String sellerId;

        // Alias keys are tried in the order userId, sellerId, user_id, seller_id, uid, and the
        // first non-empty one is decoded and returned, so a URL carrying both userId=1 and
        // sellerId=2 yields "1".
        sellerId = dataMap.get("userId");
        if (!TextUtils.isEmpty(sellerId)) {
            pRet = Uri.decode(sellerId);
        } else {
            sellerId = dataMap.get("sellerId");
            if (!TextUtils.isEmpty(sellerId)) {
                pRet = Uri.decode(sellerId);
            } else {
                sellerId = dataMap.get("user_id");
                if (!TextUtils.isEmpty(sellerId)) {
                    pRet = Uri.decode(sellerId);
                } else {
                    sellerId = dataMap.get("seller_id");
                    if (!TextUtils.isEmpty(sellerId)) {
                        pRet = Uri.decode(sellerId);
                    } else {
                        sellerId = dataMap.get("uid");
                        if (!TextUtils.isEmpty(sellerId)) {
                            pRet = Uri.decode(sellerId);
                        } else {
                            pRet = null;
                        }
                    }
                }
            }
        }

        return pRet;
    }

    /**
     * 获取long型shopId
     * return  没有shopId时为0，解析失败为-1
     */
    public long getShopIdWithLongNum() {
        // Same 0 / -1 convention as getSellerIdWithLongNum, applied to the result of getShopId.
        long pRet = 0;
        try {
            String shopId = getShopId();
            if (!TextUtils.isEmpty(shopId)) {
                pRet = Long.parseLong(shopId);
            }
        } catch (NumberFormatException e) {
            Log.e("EnterParams", "parse number error", e);
            pRet = -1;
        }

        return pRet;
    }

    /**
     * 获取shopId，并且进行解码
     */
    public String getShopId() {
        String pRet;
        String sellerId;

        // shop_id is checked before shopId; the value is decoded, and null is returned when both
        // are empty.
        sellerId = dataMap.get("shop_id");
        if (!TextUtils.isEmpty(sellerId)) {
            pRet = Uri.decode(sellerId);
        } else {
            sellerId = dataMap.get("shopId");
            if (!TextUtils.isEmpty(sellerId)) {
                pRet = Uri.decode(sellerId);
            } else {
                pRet = null;
            }
        }

        return pRet;
    }

    /**
     * Tries nick, user_nick, userNick, nick_name and nickName in turn, and unlike the id getters
     * returns the value still encoded. Because nick is checked first, a nick taken from the URL
     * wins over the nick_name written by updateShopBasicInfo.
     */
    public String getNickname() {
        String snick = dataMap.get("nick");
        if (TextUtils.isEmpty(snick)) {
            snick = dataMap.get("user_nick");
            if (TextUtils.isEmpty(snick)) {
                snick = dataMap.get("userNick");
                if (TextUtils.isEmpty(snick)) {
                    snick = dataMap.get("nick_name");
                    if (TextUtils.isEmpty(snick)) {
                        snick = dataMap.get("nickName");
                        if (TextUtils.isEmpty(snick)) {
                            snick = null;
                        }
                    }
                }
            }
        }

        return snick;
    }

    public String getOriginParam() {
        return dataMap.get("shop_origin");
    }

    /**
     * Hands the whole raw map to the shared joiner, including ignoreTab and every alias key.
     */
    public String getExtendParams() {
        return ShopUtils.joinKeyValueWithColon(dataMap);
    }

    public String getNaviParam() {
        return dataMap.get("shop_navi");
    }

    /**
     * 获取EnterParams的可变副本
     */
    public Map<String, String> getMutableData() {
        // A new HashMap on each call, so callers can change it without touching dataMap.
        return new HashMap<>(dataMap);
    }

    /**
     * Does nothing until getDecodeData has built the cache. It then blanks scm, spm and
     * clickTrackInfo and adds the _allow_override_value flag, all in the decoded copy only.
     */
    public void clearFirstTimeUTParam() {
        if (decodeParams != null) {
            decodeParams.put("_allow_override_value", "1");
            decodeParams.put("scm", "");
            decodeParams.put("spm", "");
            decodeParams.put("clickTrackInfo", "");
        }
    }

    /**
     * 将access参数解码
     */
    public Map<String, String> getDecodeData() {
        Map<String, String> pRet;

        // Later put or updateShopBasicInfo calls do not reach a cache that is already built,
        // because the cached map is returned as is.
        if (decodeParams != null) {
            pRet = decodeParams;
        } else {
            decodeParams = new HashMap<>();
            Set<Map.Entry<String, String>> entrySet = dataMap.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String value = entry.getValue();
                // Null values are skipped, so a key that updateShopBasicInfo stored with a null
                // value is absent from the decoded map.
                if (value != null) {
                    decodeParams.put(entry.getKey(), Uri.decode(value));
                }
            }
            // The original-URL entry is dropped from the decoded view only; dataMap keeps it.
            decodeParams.remove("tb_url_rule_original_url");
            pRet = decodeParams;
        }


        return pRet;
    }

    public static Map<String, String> getParams(@NonNull String urlstring) {
        return getParams(Uri.parse(urlstring));
    }

    /**
     * Gathers key=value pairs from both the query and the fragment; a null uri gives an empty map,
     * never null.
     */
    public static Map<String, String> getParams(Uri uri) {
        Map<String, String> result = null;
        if (uri != null) {
            Map<String, String> paramsMap = new HashMap<>();
            String uriPath = uri.getEncodedFragment();
            String query1 = uri.getEncodedQuery();
            String[] frgWithQueryArgsArray = null;
            // A fragment that holds its own query is split off and merged into the query. For
            // example, fragment "tab?b=2" with query "a=1" becomes path "tab" and query "a=1&b=2".
            // Only the text between the first and second '?' is kept.
            if (uriPath != null && uriPath.contains("?")) {
                frgWithQueryArgsArray = uriPath.split("\\?");
            }
            if (frgWithQueryArgsArray != null && frgWithQueryArgsArray.length > 0) {
                uriPath = frgWithQueryArgsArray[0];
                if (frgWithQueryArgsArray.length > 1) {
                    if (!TextUtils.isEmpty(query1)) {
                        query1 = query1 + "&" + frgWithQueryArgsArray[1];
                    } else {
                        query1 = frgWithQueryArgsArray[1];
                    }
                }
            }

            // A fragment such as "tab&c=3" moves everything after the first '&' into the query; a
            // '&' at index 0 is left in place.
            if (uriPath != null && uriPath.contains("&")) {
                int firstAndIndex = uriPath.indexOf("&");
                if (firstAndIndex > 0) {
                    if (!TextUtils.isEmpty(query1)) {
                        query1 = query1 + "&" + uriPath.substring(firstAndIndex + 1);
                    } else {
                        query1 = uriPath.substring(firstAndIndex + 1);
                    }
                    uriPath = uriPath.substring(0, firstAndIndex);
                }
            }

            String[] pairs = null;
            if (!TextUtils.isEmpty(query1)) {
                pairs = query1.split("&");
            }

            if (pairs != null && pairs.length > 0) {
                for (String pair : pairs) {
                    // Only pairs with exactly one '=' are kept, so "k=" and "k=a=b" are dropped.
                    // For a repeated key the later pair wins. Keys and values are stored still
                    // encoded.
                    String[] keyAndValue = pair.split("=");
                    if (keyAndValue.length == 2) {
                        paramsMap.put(keyAndValue[0], keyAndValue[1]);
                    }
                }
            }
            result = paramsMap;
        } else {
            result = new HashMap<>();
        }

        return result;
    }

    /**
     * Writes every alias key the getters look for, so each getter finds the value whatever order
     * it checks. Null arguments are stored as null entries, which the getters treat as missing.
     */
    public void updateShopBasicInfo(String seller_id, String shop_id, String seller_nick) {
        dataMap.put("seller_id", seller_id);
        dataMap.put("sellerId", seller_id);
        dataMap.put("user_id", seller_id);
        dataMap.put("userId", seller_id);

        dataMap.put("shop_id", shop_id);
        dataMap.put("shopId", shop_id);

        dataMap.put("nick_name", seller_nick);
        dataMap.put("nickName", seller_nick);
    }

    /**
     * Values come from the alias-resolving getters, so the seller and shop ids are decoded while
     * the nick is not; isHiddenJjTip is always true.
     */
    public HashMap<String, Object> getWeAppInitData() {
        HashMap<String, Object> pRet = new HashMap<>();
        pRet.put("seller_id", getSellerId());
        pRet.put("shop_id", getShopId());
        pRet.put("nickName", getNickname());
        pRet.put("isHiddenJjTip", true);
        return pRet;
    }

    /** the entry's params with the extra ones over them */
    public Map<String, String> getExtraParams() {
        // Starts from a copy of dataMap so neither stored map changes; when a key is in both maps,
        // the extra value wins.
        Map<String, String> pRet = getMutableData();
        pRet.putAll(getExtParams());
        return pRet;
    }

    /**
     * Returns the live map, so callers add extra params by writing into it.
     */
    public Map<String, String> getExtParams() {
        if (extParams == null) {
            extParams = new HashMap<>();
        }
        return extParams;
    }
}
