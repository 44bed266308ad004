/*
 * Helpers for intents, strings, resources, JSON and count display. Most return null, false or -1
 * instead of acting when an input is null or empty, so callers must check the result.
 */
package com.taobao.android.shop.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * @descrption 常用工具类
 */

public class BaseUtil {

    public static final String MARKET_COMMA = ",";
    public static final String MARKET_EQUAL = "=";

    /**
     * 从intent中取出string的值
     * 
     * @param intent
     * @param key
     * @return
     */
    public static String getStringValueFromIntent(Intent intent, String key) {
        String sRet = null;

        if (intent != null) {
            sRet = intent.getStringExtra(key);
        }

        return sRet;
    }

    /**
     * 判断两个表示相同String
     * 
     * @param strFirst
     * @param strSecond
     * @return
     */
    public static boolean strEquals(String strFirst, String strSecond) {
        boolean bRet = false;

        // Two empty or null strings count as unequal here, so the result is true only for equal
        // non-empty text.
        if (!TextUtils.isEmpty(strFirst) && !TextUtils.isEmpty(strSecond)) {
            if (strFirst.equals(strSecond)) {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * 将map转换为json格式的String
     * 
     * @param valueMap
     * @return
     */
    public static String mapToString(Map<String, String> valueMap) {
        String sRet = null;

        if (valueMap != null && valueMap.size() > 0) {
            JSONObject newJsObject = new JSONObject();
            for (Map.Entry<String, String> entry : valueMap.entrySet()) {
                String key = entry.getKey();
                // Entries with an empty key or an empty value are dropped; for example {a=1, b=""}
                // yields {"a":"1"}.
                if (!TextUtils.isEmpty(key)) {
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        newJsObject.put(key, value);
                    }
                }
            }

            // If every entry was dropped, the result is null rather than "{}".
            if (newJsObject.size() > 0) {
                sRet = newJsObject.toJSONString();
            }
        }

        return sRet;
    }

    /**
     * string转换long
     * 
     * @param str
     * @return
     */
    public static long stringToLong(String str) {
        long lRet = -1;

        do {
            if (TextUtils.isEmpty(str)) {
                break;
            }

            // Long.valueOf throws NumberFormatException for non-numeric or out-of-range text; only
            // empty or null input returns -1.
            lRet = Long.valueOf(str);
        } while (false);

        return lRet;
    }

    /**
     * 获取string text
     * 
     * @param context
     * @param resId
     * @return
     */
    public static String getTextFromResId(Context context, int resId) {
        String sRet = null;

        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                // Resources.getString throws Resources.NotFoundException for an unknown id.
                sRet = resources.getString(resId);
            }
        }

        return sRet;
    }

    /**
     * 格式化数字
     * 
     * @param count
     * @return
     */
    public static String formatCount(long count) {
        String sRet = null;

        // Negative counts give null.
        if (count < 0) {
            return sRet;
        }

        if (count < 10000) {
            sRet = String.valueOf(count);
        }
        else if (count < 1000000) {
            // Integer division truncates before scaling to tenths: 12345 / 1000 = 12, then 12 /
            // 10.0f gives "1.2万". 19999 gives "1.9万", so the value is never rounded up.
            sRet = count / 1000 / 10.0f + "万";
        }
        else if (count < 100000000) {
            // From one million on, only whole 万 units are shown: 1234567 gives "123万".
            sRet = count / 10000 + "万";
        }
        else {
            // 123456789 / 10000000 = 12, and 12 / 10.0f gives "1.2亿".
            sRet = count / 10000000 / 10.0f + "亿";
        }

        return sRet;
    }

    /**
     * 合并两个String
     * 
     * @param str1
     * @param str2
     * @param separator
     * @return
     */
    public static String joinString(String str1, String str2, String separator) {
        String sRet = null;

        // Any empty part makes the result null rather than a partial join.
        if (!TextUtils.isEmpty(str1) && !TextUtils.isEmpty(str2) && !TextUtils.isEmpty(separator)) {
            sRet = str1 + separator + str2;
        }

        return sRet;
    }

    /**
     * 拼接key－value成String
     * 
     * @param originalString
     * @return
     */
    public static String joinKeyValuePairToString(String originalString, String keyValuePair, String joinMark) {
        String sRet = originalString;

        do {
            // An empty pair leaves originalString unchanged, and that value may itself be null.
            if (TextUtils.isEmpty(keyValuePair)) {
                break;
            }

            if (!TextUtils.isEmpty(originalString)) {
                // For example, "a=1", "b=2" and "&" give "a=1&b=2". With an empty original, the
                // pair alone is returned, with no leading mark.
                sRet += joinMark + keyValuePair;
            }
            else {
                sRet = keyValuePair;
            }
        } while (false);

        return sRet;
    }

}
