/*
 * Static helpers for the shop pages: they format key:value strings, read assets and flags from the
 * engine data pool, resolve expression templates against a JSON payload, and forward video play
 * commands to the activity's current item. No state is kept between calls. The data-pool readers
 * take a component or engine and look values up by fixed keys, and parse runs each action through
 * parseExpressionObj before converting it to a typed object.
 */
package com.taobao.android.shop.utils;

import android.content.Context;
import android.os.Build;
import android.taobao.util.NetWork;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.protocol.model.NavigatorModel;
import com.taobao.android.ultron.expr.ExpressionExt;
import com.taobao.htao.android.common.imageloader.strategy.TaobaoImageUrlStrategy;
import com.taobao.tao.Globals;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.nativecomponent.VideoInfo;
import com.taobao.weapp.nativecomponentgoods.data.GoodsItem;
import com.taobao.weex.WXEnvironment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShopUtils {
    /**
     * Builds "key:value;" pairs in the map's iteration order with a trailing semicolon, so
     * {a=1,b=2} gives "a:1;b:2;". An empty map gives an empty string and a null map gives null.
     */
    public static String joinKeyValueWithColon(Map<String, String> map) {
        String end;
        if (map == null) {
            end = null;
        } else {
            StringBuilder builder = new StringBuilder();
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                builder.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
            }

            end = builder.toString();
        }

        return end;
    }

    public static boolean isWiFi(Context context) {
        // Exact, case-sensitive match on the connection type string; a null type yields false.
        return TextUtils.equals(NetWork.getNetConnType(context), "wifi");
    }

    public static String getCDNImageUrl(String url, int size) {
        return TaobaoImageUrlStrategy.getInstance().decideUrl(url, size);
    }

    public static String getWeexClientInfo() {
        // Uses the same key:value; layout as joinKeyValueWithColon but without a trailing
        // semicolon, and isNative is always reported as true.
        return "weexVersion:" + WXEnvironment.WXSDK_VERSION + ";isNative:true;isSupport:" + WXEnvironment.isSupport();
    }

    /**
     * Reads the whole asset into memory and decodes it with the platform default charset. A
     * missing asset or any read error is logged and null is returned.
     */
    public static String getDataFromAssets(String fileName) {
        BufferedInputStream is = null;
        String content = null;

        try {
            is = new BufferedInputStream(Globals.getApplication().getResources().getAssets().open(fileName));
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[2096];

            while (true) {
                // Copies chunks until read reports end of stream with -1; a short read simply
                // writes fewer bytes.
                int len = is.read(buffer);
                if (len == -1) {
                    break;
                }

                outStream.write(buffer, 0, len);
            }

            content = outStream.toString();
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        } finally {
            // Closing in finally releases the asset stream on both the success path and the error
            // path.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    ThrowableExtension.printStackTrace(e1);
                }
            }

        }

        return content;
    }

    /**
     * Returns true only when the pooled value's text is "true" in any letter case, so a Boolean
     * true or the string "TRUE" qualifies. A missing value becomes "null" and yields false, and a
     * null component, engine or data manager or an empty key also yields false.
     */
    public static boolean getBooleanValueFromDataPool(WeAppComponent component, String key) {
        if (component != null && component.getEngine() != null
                && component.getEngine().getDataManager() != null && !TextUtils.isEmpty(key)) {
            Object value = component.getEngine().getDataManager().getFromDataPool(key);
            boolean result = false;

            try {
                result = Boolean.valueOf(String.valueOf(value));
            } catch (Exception e) {

            }
            return result;
        }

        return false;
    }

    public static boolean hasValidVideoInfo(GoodsItem goodsItem) {
        return goodsItem != null && !TextUtils.isEmpty(goodsItem.videoUrl) && !TextUtils.isEmpty(goodsItem.videoId);
    }

    public static boolean shouldShowVideoTag(WeAppComponent component, GoodsItem item) {
        // Requires both the needAutoPlayVideo data-pool flag and a non-empty video URL and video
        // id on the item.
        return getBooleanValueFromDataPool(component, "needAutoPlayVideo") && hasValidVideoInfo(item);
    }

    /**
     * Falls back to user_id only when seller_id is absent (null). The engine and its data manager
     * must be non-null, since neither is checked.
     */
    public static String getSellerIdFromWeAppJson(WeAppEngine engine) {
        Object value = engine.getDataManager().getFromDataPool("seller_id");
        if (value == null) {
            value = engine.getDataManager().getFromDataPool("user_id");
        }

        return value == null ? null : value.toString();
    }

    public static String getShopIdFromWeAppJson(WeAppEngine engine) {
        Object value = engine.getDataManager().getFromDataPool("shop_id");
        return value == null ? null : value.toString();
    }

    /**
     * hasSmartBar is not a method of the standard Build class, so on most devices getMethod throws
     * and the result comes from matching the device and display build strings instead.
     */
    public static boolean checkSmartBar() {
        boolean result;
        try {
            Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
            result = ((Boolean) method.invoke(null)).booleanValue();
        } catch (Exception e1) {
            result = Build.DEVICE.equals("mx2") && Build.DISPLAY.contains("Flyme");
        }

        return result;
    }

    /**
     * Returns false only when the center item's type is exactly searchBar; a null model, payload
     * or center item counts as a native bar.
     */
    public static boolean isNativeBar(NavigatorModel model) {
        NavigatorModel.NavPayload payload = null;
        if (model != null && model.navPayload != null) {
            payload = model.navPayload;
        }

        if (payload != null && payload.centerItem != null && TextUtils.equals("searchBar", payload.centerItem.type)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Recursively resolves expressions against root. Strings are evaluated, JSON objects are
     * updated in place entry by entry, and JSON arrays are rebuilt in place without the entries
     * that resolve to null. Null and boxed numbers and booleans pass through unchanged, while any
     * other type, such as BigDecimal or Character, falls through every branch and yields null.
     */
    public static Object parseExpressionObj(JSONObject root, Object obj) {
        Object result = null;
        if (obj != null && !(obj instanceof Integer) && !(obj instanceof Long) && !(obj instanceof Boolean)
                && !(obj instanceof Short) && !(obj instanceof Float) && !(obj instanceof Double)) {
            if (obj instanceof String) {
                String it = (String) obj;
                result = ExpressionExt.evaluate(root, it);
            } else if (obj instanceof JSONObject) {
                JSONObject json = (JSONObject) obj;
                result = json;

                for (Map.Entry<String, Object> entry : json.entrySet()) {
                    Object value = entry.getValue();
                    entry.setValue(parseExpressionObj(root, value));
                }
            } else if (obj instanceof JSONArray) {
                JSONArray array = (JSONArray) obj;
                List<Object> list = new ArrayList<>();
                // Results go into a separate list first because the array cannot be cleared while
                // it is being iterated. For example, [s, 5], where s evaluates to null, becomes
                // [5].
                for (Object item : array) {
                    Object parsed = parseExpressionObj(root, item);
                    if (parsed != null) {
                        list.add(parsed);
                    }
                }
                array.clear();
                array.addAll(list);
                result = array;
            }
        } else {
            result = obj;
        }

        return result;
    }

    /**
     * Returns a map, never null, from action keys to objects of clazz. Entries that do not resolve
     * to a JSON object, or that fail conversion, are skipped silently, and JSON objects inside
     * actions are rewritten in place by parseExpressionObj. Null or empty actions or payload give
     * an empty map.
     */
    public static <T> Map<Object, T> parse(Class<T> clazz, JSONObject actions, JSONObject rootPayload) {
        Map<Object, T> replaceMap = new HashMap();
        if ((actions != null) && (!actions.isEmpty()) && (rootPayload != null) && (!rootPayload.isEmpty())) {
            for (Map.Entry<String, Object> stringObjectEntry : actions.entrySet()) {
                Object value = stringObjectEntry.getValue();
                value = parseExpressionObj(rootPayload, value);
                if ((value instanceof JSONObject)) {
                    try {
                        replaceMap.put(stringObjectEntry.getKey(), JSONObject.toJavaObject((JSONObject) value, clazz));
                    } catch (Exception e) {
                    }
                }
            }
        }
        return replaceMap;
    }

    /**
     * Parses the value's text as a decimal int. Null, "1.5", "abc" or anything out of int range
     * gives 0, so the result is never null.
     */
    public static Integer intValue(Object value) {
        Integer result = 0;
        if (value != null) {
            try {
                result = Integer.valueOf(value.toString());
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Acts on the activity's currently playing item only when it has both a goods view and a video
     * view. Status 1 or 2 is forwarded to the goods view, 3 resumes the video, 4 pauses it, and
     * any other status is ignored.
     */
    public static void switchVideo(ShopHomePageActivity activity, int status) {
        if (activity != null) {
            VideoInfo item = activity.mPlayingWeAppComponentItem.get();
            if (item != null && item.goodsView != null && item.dwVideoView != null) {
                if (status != 2 && status != 1) {
                    if (status == 3) {
                        item.dwVideoView.resume();
                    } else if (status == 4) {
                        item.dwVideoView.pause();
                    }
                } else {
                    item.goodsView.switchPlayStatus(item, status);
                }

            }
        }
    }

    public static String genTipsCacheKey(String name) {
        // Null or empty names give null instead of a key; for example, "foo" becomes
        // SHOP_TIPS_foo.
        return TextUtils.isEmpty(name) ? null : "SHOP_TIPS_" + name;
    }
}
