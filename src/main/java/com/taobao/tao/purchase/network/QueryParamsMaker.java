/*
 * Builds the string maps sent with order-page requests: the build request is built from a
 * launching Intent, and the create and adjust requests from an already serialized params string.
 * makeBuildOrderParams picks its source from the "purchase_from" extra. Source 1 uses a serialized
 * map or the cart extras, source 2 uses a serialized map or the single-item extras, and any other
 * value (3 when absent) uses the Intent's URI query. Every build path ends in addExtraParams,
 * which parses or creates the exParams JSON, adds optional entries and writes it back into the
 * same map. All members are static and share no state.
 */
package com.taobao.tao.purchase.network;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;
import com.ta.utdid2.android.utils.StringUtils;
import com.taobao.alimama.AlimamaAdvertising;
import com.taobao.android.purchase.protocol.inject.wrapper.MiscInfoWrapper;
import com.taobao.orange.OrangeConfig;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 发起query请求时需要的参数
 *
 */
public class QueryParamsMaker {
    /**
     * Returns the source code that makeBuildOrderParams switches on, falling back to 3 when the
     * extra is absent.
     */
    public static int getPurchaseFrom(Intent intent) {
        return intent.getIntExtra("purchase_from", 3);
    }

    public static Map<String, String> makeBuildOrderParams(Context context, Intent intent) {
        Map<String, String> params = new HashMap<String, String>();
        int from = intent.getIntExtra("purchase_from", 3);
        switch (from) {
            case 1:
                @SuppressWarnings("unchecked")
                Map<String, String> wrappedCreateOrderParam = (Map<String, String>) intent
                    .getSerializableExtra("buildOrderParams");
                // A serialized "buildOrderParams" map takes precedence, and it is modified by
                // addExtraParams and returned as is; only when it is absent are the cart fields
                // read one by one.
                if (wrappedCreateOrderParam != null) {
                    return addExtraParams(context, wrappedCreateOrderParam);
                }
                // putData skips null extras, so an absent extra leaves no key at all rather than a
                // null value.
                params.put("buyNow", "false");
                putData(params, "cartIds",
                    trimCartIds(intent.getStringExtra("cartIds")));
                putData(params, "buyParam",
                    intent.getStringExtra("buyParam"));
                putData(params, "bookingDate",
                    intent.getStringExtra("bookingDate"));

                putData(params, "entranceDate",
                    intent.getStringExtra("entranceDate"));
                logBuildOrderParams(params);
                return addExtraParams(context, params);
            case 2:
                @SuppressWarnings("unchecked")
                Map<String, String> wrappedCreateOrderParam2 = (Map<String, String>) intent
                    .getSerializableExtra("buildOrderParams");
                if (wrappedCreateOrderParam2 != null) {
                    logBuildOrderParams(wrappedCreateOrderParam2);
                    return addExtraParams(context, wrappedCreateOrderParam2);
                }

                params.put("buyNow", "true");
                putData(params, "itemId",
                    intent.getStringExtra("itemId"));
                putData(params, "skuId",
                    intent.getStringExtra("skuId"));
                // Quantity defaults to 1 when the extra is missing, so this key is always present
                // on the single-item path.
                putData(params, "quantity",
                    String.valueOf(intent.getIntExtra("quantity", 1)));
                // tgKey is URL-decoded as UTF-8, so a '+' becomes a space; a null extra stays null
                // and is skipped.
                putData(params, "tgKey",
                    urlDecode(intent.getStringExtra("tgKey")));
                putData(params, "serviceId",
                    intent.getStringExtra("serviceId"));

                putData(params, "bookingDate",
                    intent.getStringExtra("bookingDate"));
                putData(params, "entranceDate",
                    intent.getStringExtra("entranceDate"));

                // exParams is carried through as a raw string here; addExtraParams later parses
                // and rewrites it.
                putData(params, "exParams",
                    intent.getStringExtra("exParams"));
                logBuildOrderParams(params);
                return addExtraParams(context, params);
            default:
                // The copy into a new HashMap matters because getQueryParameterMap can return the
                // immutable Collections.emptyMap(), which would throw on the later put of
                // exParams.
                Uri uri = intent.getData();
                return addExtraParams(context, new HashMap<String, String>(getQueryParameterMap(uri)));
        }
    }

    private static Map<String, String> addExtraParams(Context ct, Map<String, String> params) {
        String strExParams = params.get("exParams");

        // A missing exParams starts as an empty object. Unparseable text is logged, and both that
        // and a null parser result are replaced by an empty object at 106, so the existing content
        // is dropped rather than the request failing.
        JSONObject jsonExParams = null;
        try {
            if (null != strExParams) {
                jsonExParams = JSON.parseObject(strExParams);
            } else {
                jsonExParams = new JSONObject();
            }
        } catch (Exception e) {
            UnifyLog.e("QueryParamsMaker", "exParams json 转换错误");
        }
        if (null == jsonExParams) {
            jsonExParams = new JSONObject();
        }

        // flj参数
        String fljEnable = OrangeConfig.getInstance().getConfig("purchase", "flj_enable", "false");
        boolean fljEnableFalg = "true".equals(fljEnable);
        if (fljEnableFalg) {
            String fljValue = "";
            try {
                fljValue = AlimamaAdvertising.instance().fetchAdParameter("flj");
            }catch(Exception e){

            }

            if (!StringUtils.isEmpty(fljValue) && jsonExParams != null) {
                jsonExParams.put("flj",fljValue);
            }
        }

        //apdidToken
        String apdidToken = "";
        try {
            // If getting the security token fails, the value stays empty and the key is omitted.
            apdidToken = APSecuritySdk.getInstance(ct.getApplicationContext()).getTokenResult().apdidToken;
        }catch(Exception e){

        }

        if (!StringUtils.isEmpty(apdidToken) && jsonExParams != null) {
            jsonExParams.put("apdidToken",apdidToken);
        }

        //websiteLanguage
        String websiteLanguage = "";
        try {
            // Locale.toString() gives forms such as "zh_CN"; a failure leaves the value empty and
            // the key is omitted.
            websiteLanguage = ct.getResources().getConfiguration().locale.toString();
        }catch (Exception e){

        }

        if (!StringUtils.isEmpty(websiteLanguage) && jsonExParams != null) {
            jsonExParams.put("websiteLanguage",websiteLanguage);
        }

        if (null != params) {
            // exParams is always rewritten. For example, input with no exParams and no values
            // obtained ends with exParams "{}".
            putData(params, "exParams", jsonExParams.toJSONString());
        }

        return params;
    }

    private static void logBuildOrderParams(Map<String, String> params) {
        // Logs at error level, and only for non-empty maps.
        if (params != null && !params.isEmpty()) {
            UnifyLog.e("QueryParamsMaker", "logBuildOrderParams", params.toString());
        }
    }

    // 创建订单时，传的参数map
    public static Map<String, String> makeCreateOrderParams(Context context, String strParams) {
        // The feature JSON always carries gzip "true", plus appGuide from the default shared
        // preferences when non-empty. When a utdid is available, orderMarker becomes "v:utdid="
        // followed by it.
        Map<String, String> params = new HashMap<String, String>();
        JSONObject feature = new JSONObject();
        feature.put("gzip", "true");

        String appGuide = PreferenceManager.getDefaultSharedPreferences(context).getString("appGuide", "");
        if (!TextUtils.isEmpty(appGuide)) {
            feature.put("appGuide", appGuide);
        }

        params.put("feature", feature.toJSONString());
        params.put("params", strParams);
        String utdid = MiscInfoWrapper.getUtdid(context);
        if (!TextUtils.isEmpty(utdid)) {
            params.put("orderMarker", "v:utdid=" + utdid);
        }
        return params;
    }

    // 调整订单时，传的参数map
    public static Map<String, String> makeAdjustOrderParams(String strParams) {
        Map<String, String> params = new HashMap<String, String>();
        // Same gzip feature as a fixed literal, with no appGuide or orderMarker, unlike
        // makeCreateOrderParams.
        params.put("feature", "{\"gzip\":\"true\"}");
        params.put("params", strParams);
        return params;
    }

    private static void putData(Map<String, String> m, String k, String v) {
        // A null value neither stores null nor removes an existing entry for the key.
        if (null != v) {
            m.put(k, v);
        }
    }

    private static String urlDecode(String value) {
        String result = null;
        if (value != null) {
            try {
                // UTF-8 is always supported on Java platforms; if the exception were ever thrown,
                // the result would be null, just as for null input.
                result = URLDecoder.decode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {

            }
        }

        return result;
    }

    private static String trimCartIds(String cartIds) {
        // Removes only one trailing comma: "1,2,," becomes "1,2,".
        if (null != cartIds && cartIds.endsWith(",")) {
            cartIds = cartIds.substring(0, cartIds.length() - 1);
        }
        return cartIds;
    }

    private static Map<String, String> getQueryParameterMap(Uri uri) {
        Map<String, String> queryParams;
        // Opaque URIs (for example "mailto:x") and URIs without a query yield an immutable empty
        // map.
        if (uri == null || uri.isOpaque()) {
            queryParams = Collections.emptyMap();
        } else {
            String query = uri.getEncodedQuery();
            if (query == null) {
                queryParams = Collections.emptyMap();
            } else {
                queryParams = new HashMap<String, String>();
                int start = 0;
                do {
                    // Trace: "a=1&b&c=x=y" gives a="1", b="" and c="x=y". The '=' search can land
                    // past the current pair, hence the check against end. Duplicate names keep the
                    // last value, and Uri.decode percent-decodes each part. A trailing '&' adds no
                    // empty entry, but an empty query string yields one entry with an empty name
                    // and value.
                    int next = query.indexOf('&', start);
                    int end = (next == -1) ? query.length() : next;

                    int separator = query.indexOf('=', start);
                    if (separator > end || separator == -1) {
                        separator = end;
                    }

                    String name = query.substring(start, separator);
                    String value = separator < end ? query.substring(separator + 1, end) : "";
                    queryParams.put(Uri.decode(name), Uri.decode(value));

                    // Move start past the current pair.
                    start = end + 1;
                } while (start < query.length());
            }
        }

        return queryParams;
    }
}
